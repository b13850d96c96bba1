// Stand-in for MagicIndicator: a title in the navigator's row, told when its page is (de)selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index);

    void onDeselected(int index);
}
