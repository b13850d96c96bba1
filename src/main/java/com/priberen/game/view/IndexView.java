/*
 * Receives data and banner JSON responses through separate methods, and toggles progress bar
 * visibility.
 */
package com.priberen.game.view;

import org.json.JSONObject;

public interface IndexView {
	public void onDateResponse(JSONObject response);

	public void onBannerResponse(JSONObject response);

	public void onSetProgressBarVisibility(boolean isVisible);

	
}
