/*
 * Converts raw touch coordinates, each axis separately, before they are stored.
 */
package com.talvelix.framework.input;

public interface CoordinateMapper {

	float mapX(float x);
	
	float mapY(float y);
	
}
