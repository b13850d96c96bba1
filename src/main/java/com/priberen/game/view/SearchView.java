/*
 * Receives data and search JSON responses through separate methods, and toggles progress bar
 * visibility.
 */
package com.priberen.game.view;

import org.json.JSONObject;

public interface SearchView {
	public void onDateResponse(JSONObject response);

	public void onSearchResponse(JSONObject response);

	public void onSetProgressBarVisibility(boolean isVisible);
}
