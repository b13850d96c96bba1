/*
 * Row callbacks carrying the tapped row's position, for the button or the icon.
 */
package com.priberen.game.adapter;

public interface OnItemClickListener {
   void OnItemClicked(int position);
   void OnImageClicked(int position);
}
