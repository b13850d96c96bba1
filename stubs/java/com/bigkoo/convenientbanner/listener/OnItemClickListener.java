// Stand-in for ConvenientBanner 2.0.x: told which item (data index) a tapped page shows.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
