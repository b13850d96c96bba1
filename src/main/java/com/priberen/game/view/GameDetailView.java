/*
 * Receives JSON data and a separate collect response, and toggles progress bar visibility.
 */
package com.priberen.game.view;

import org.json.JSONObject;

public interface GameDetailView {
	public void onDateResponse(JSONObject response);

	public void onSetProgressBarVisibility(boolean isVisible);

	public void onCollectResponse(JSONObject response);


}
