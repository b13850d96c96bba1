/*
 * Gets JSON data back and turns a progress bar on or off.
 */
package com.priberen.game.view;

import org.json.JSONObject;

public interface UpdateAppView {
	public void onDateResponse(JSONObject response);

	public void onSetProgressBarVisibility(boolean isVisible);

	
}
