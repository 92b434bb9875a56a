/*
 * Serializable holder for a video entry: a picture URL, an int vid, a URL and a play total. It is
 * filled all at once by the four-argument constructor, or field by field after the empty
 * constructor.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

public class PartnerBean implements Serializable {
		/**
		 * The fields have package access, so other classes in com.ixnovik.me.bean can read and
		 * write them without going through the accessors.
		 */
		String videoPic;
		
		public String getVideoPic() {
			return videoPic;
		}

		public void setVideoPic(String videoPic) {
			this.videoPic = videoPic;
		}

		public int getVid() {
			return vid;
		}

		public void setVid(int vid) {
			this.vid = vid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getPlay_total() {
			return play_total;
		}

		public void setPlay_total(int play_total) {
			this.play_total = play_total;
		}

		int vid;
		String url;
		int play_total;
		
		public PartnerBean(String videoPic, int vid, String url, int play_total) {
			super();
			this.videoPic = videoPic;
			this.vid = vid;
			this.url = url;
			this.play_total = play_total;
		}

		public PartnerBean() {
			super();
		}
		
		
}
