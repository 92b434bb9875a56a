/*
 * Static helpers that build File paths for cached assets as fixed subdirectories of
 * Util.getBackDir(). No method creates or checks the directories, and every method ignores its
 * Context argument.
 */
package me.ixnovik.shot;

import android.content.Context;

import com.ixnovik.me.util.Util;

import java.io.File;

public final class CacheEnv implements ShotEnv{
	/**
	 * Maps effect types 1, 4, 8 and 16 to a directory. Any other type returns null.
	 */
	public static File get_dir_by(Context ctx,int type){
		File dir = null;
		switch(type){
		case EffectType.MUSIC:
			dir = get_music_dir(ctx);
			break;
		case EffectType.LIGHT:
			dir = get_light_dir(ctx);
			break;
		case EffectType.TITLE:
			// TITLE has no helper method of its own, so its path is built here.
			dir = new File(Util.getBackDir(),"title/");
			break;
		case EffectType.TEXTS:
			dir = get_text_dir(ctx);
			break;
		}
		
		return dir;
	}
	
	public static File get_music_dir(Context ctx){
		// java.io.File drops the trailing slash during normalization, so each of these paths ends
		// in the bare folder name, such as music.
		return new File(Util.getBackDir(),"music/");
	}
	
	public static File get_music2_dir(Context ctx){
		return new File(Util.getBackDir(),"music2/");
	}
	
	public static File get_movie_dir(Context ctx){
		return new File(Util.getBackDir(),"movie/");
	}
	
	public static File get_video_dir(Context ctx){
		return new File(Util.getBackDir(),"video/");
	}
	
	public static File get_record_dir(Context ctx){
		return new File(Util.getBackDir(),"record/");
	}
	
	public static File get_text_dir(Context ctx){
		return new File(Util.getBackDir(),"text/");
	}

	public static File get_mask_dir(Context ctx){
		return new File(Util.getBackDir(),"mask/");
	}
	
	public static File get_light_dir(Context ctx){
		return new File(Util.getBackDir(),"light/");
	}

	public static File get_online_dir(Context ctx){
		return new File(Util.getBackDir(),"online/");
	}
	
	public static File get_thumb_dir(Context ctx){
		return new File(Util.getBackDir(),"thumb/");
	}
	
	public static File get_merge_dir(Context ctx){
		// Two levels deep: the 1200 folder inside merge under the base directory.
		return new File(Util.getBackDir(),"merge/1200/");
	}
	
	public static File get_head_dir(Context ctx, int id){
		// Each id gets its own folder; for example, id 7 gives head/7 under the base directory.
		return new File(new File(Util.getBackDir(), "head/"), String.valueOf(id) + "/");
	}

	public static File get_draft_file(Context ctx, String id){
		// Returns a file path, not a folder: the id string is used as is for the file name inside
		// drafts.
		return new File(new File(Util.getBackDir(), "drafts/"), id);
	}
}
