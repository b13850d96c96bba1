/*
 * Builds a one-key share panel for a game and shows it. The caller's listener receives the
 * platform result. The title link, the page link and the site link all point at the same detail
 * page, built from the game id, the game type and a web source value.
 */
package com.priberen.game.utils;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.priberen.game.net.VauleUtils;

public class ShareUtils {
	public static void showShare(Context context, String platform, PlatformActionListener platformActionListener, String gameId, String gameType) {

		OnekeyShare oks = new OnekeyShare();

        // A null platform leaves the platform unset; otherwise sharing targets the named platform.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setCallback(platformActionListener);
        oks.disableSSOWhenAuthorize();
        
        oks.setTitle("游戏助手");
        
        oks.setTitleUrl("http://share.example/gamebox/share/gameDetail?id="+gameId+"&type="+gameType+"&webSource="+VauleUtils.GetWebSourceByPackage());
        oks.setText("好玩的游戏应有尽有，全部免费下载体验");
        oks.setImageUrl("https://cdn.example/image/view/app_icons/386768c5608ab34760b2fbf8648fd345/120");
        
        oks.setUrl("http://share.example/gamebox/share/gameDetail?id="+gameId+"&type="+gameType+"&webSource="+VauleUtils.GetWebSourceByPackage());
        oks.setComment("不错，想要的游戏都有");
        // The site field carries the app's version name, read through the given Context.
        oks.setSite(PhoneStateUtil.getVersionName(context));
        oks.setSiteUrl("http://share.example/gamebox/share/gameDetail?id="+gameId+"&type="+gameType+"&webSource="+VauleUtils.GetWebSourceByPackage());
        
        oks.show(context);
	}
}
