/*
 * Constants shared by the shooting screens: entry tokens, request codes and extra keys. Each
 * nonzero token is a distinct power of two, and the request codes run from 1024 to 1026.
 */
package me.ixnovik.shot.ui;

public interface ShotField {
	
	int token_invalid = 0;
	int token_public = 1;
	int token_chat = 2;
	int token_find = 4;
	int token_draft = 8;
	int token_import = 16;
	int token_direct_publish = 32;
	
	int shot_request_code = 1024;
	int open_media_library = 1025;
	int open_media_library_import = 1026;
	
	String shot_token = "shot_token";
	String shot_type = "shot_type";
	
	String shot_em = "shot_em"; //effects & music
	String shot_vb = "shot_vb";
	String shot_head = "shot_head";
	String shot_media = "shot_media";
	String shot_import = "shot_import";
	String shot_draft = "shot_draft";
	
}
