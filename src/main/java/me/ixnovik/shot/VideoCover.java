/*
 * Names one cover image as the VideoContext cover prefix plus its index, e.g. cover3.jpg.
 */
package me.ixnovik.shot;

/**
 * 视频封面
 */
public final class VideoCover {
	final int index;
	final String filepath;

	VideoCover(VideoContext vctx, int index) {
		this.index = index;
		this.filepath = vctx.covername + index + ".jpg";
	}

	public String getFilepath() {
		return filepath;
	}

	public int getIndex() {
		return index;
	}

}
