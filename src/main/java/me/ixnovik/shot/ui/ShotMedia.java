/*
 * Serializable record of an import selection copied from an ImportContext; start is the sum of its
 * start1 and start2, and the other fields are copied as they are.
 */
package me.ixnovik.shot.ui;

import java.io.Serializable;

public final class ShotMedia implements Serializable {
	
	int start, offset, width, height;
	
	String filepath;
	
	int left, top, right, bottom;
	
	float scale;
	
	ShotMedia(ImportContext ctx) {
		start = ctx.start1 + ctx.start2;
		offset = ctx.offset;
		width = ctx.width;
		height = ctx.height;
		filepath = ctx.selected_media.filepath;
		left = ctx.left;
		top = ctx.top;
		right = ctx.right;
		bottom = ctx.bottom;
		scale = ctx.scale;
	}
	
}
