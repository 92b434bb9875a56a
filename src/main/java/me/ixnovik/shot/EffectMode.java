/*
 * Named int and long codes for choosing an effect and its options. EffectProfile implements this
 * interface, so it and every nested EffectSnapshot class use the names unqualified; for example,
 * MONTA, MONTA_NEW and ALPHA are passed as mode values. Most small groups number the choices for
 * one option from 1. The long constants written with shifts pack several such choices into one
 * word, one per byte, with the main choice, such as SCALE_JUST or MOVE_LINEAR, in the lowest byte.
 * The rest are plain literals, which do not change when a named constant is edited.
 */
package me.ixnovik.shot;

public interface EffectMode {
	int NONE = 0;
	int vENLARGE = 1;
	int vREDUCED = 2;
	int vCONSTANT = 3;
	
	/**
	 * Fade codes reuse numbers: FADE_SRT_10 and FADE_LEN_10 are both 10, and 0 to 3 also appear in
	 * other groups, so a value only has meaning together with the field it is stored in.
	 */
	int FADE_00 = 0;
	int FADE_IN = 1;
	int FADE_OUT = 2;
	int FADE_END = 3;
	int FADE_SRT_15 = 15;
	int FADE_SRT_13 = 13;
	int FADE_SRT_10 = 10;
	int FADE_SRT_08 = 8;
	int FADE_SRT_07 = 7;
	int FADE_SRT_06 = 6;
	int FADE_SRT_04 = 4; 
	int FADE_LEN_10 = 10;
	int FADE_LEN_07 = 7;
	int FADE_LEN_06 = 6;
	int FADE_LEN_05 = 5;
	
	/**
	 * The value 1 is shared by CROP_CUT2, MIROR__TOP and VERTICAL, and 2 by MIROR_LEFT, HORIZONTAL
	 * and MULTI. The packed crop and column codes below keep them apart by putting them in
	 * different bytes.
	 */
	int CROP_CUT2 = 1;
	int MIROR__TOP = 1;
	int MIROR_LEFT = 2;
	int MIROR_RIGT = 3;
	int VERTICAL = 1;
	int HORIZONTAL = 2;
	int MULTI = 2;
	
	int CCROP = 4;
	int COLUMNS_2 = 2;
	int COLUMNS_3 = 3;
	int FACTOR = 50;

    
	int DIRECT_L2R = 1;
	int DIRECT_R2L = 2;
	int DIRECT_T2B = 3;
	int DIRECT_B2T = 4;
	
	int OSCILL_LFT = 1;
	int OSCILL_RIT = 2;
	int OSCILL_TOP = 3;
	int OSCILL_BOM = 4;
	int OSCILL_L_R = 5;
	int OSCILL_R_L = 6;
	int OSCILL_T_B = 7;
	int OSCILL_B_T = 8;
	
	int MARGIN_2F = 2;
	int MARGIN_3F = 3;
	int MARGIN_5F = 5;
	
	int SEGMENT = 30;
	int PLAY_SPEED = 2;
	int PLAY_LPASS = 3;
	
	int GRID_2_2X2 = 1;
	int GRID_3_3X3 = 2;
	int GRID_33_22 = 3;
	int GRID_22_33 = 4;
	
	int SCALE_JUST = 1;
	int SCALE_HORI = 2;
	int SCALE_VERT = 3;
	int SCALE_MONO = 4;
	int SCALE_CONST = 5;
	
	int CURSOR_L2R = 1;
	int CURSOR_R2L = 2;
	
	int MOVE_LINEAR = 1;
	int MOVE_OSCILL = 2;
	int MOVE_CURSOR = 3;
	
	int PLAY__DESC = 1;
	int SHAKE_TOBO = 1;
	int SHAKE_LTRT = 2;
	
	int SCALE_110 = 1;
	int SCALE_120 = 2;
	int SCALE_130 = 3;
	int SCALE_140 = 4;
	int SCALE_150 = 5;
	int SCALE_160 = 6;
	int SCALE_170 = 7;
	int SCALE_180 = 8;
	int SCALE_190 = 9;
	int SCALE_200 = 10;
	
	int ALPHA_050 = 50;
	int ALPHA_060 = 60;
	int ALPHA_080 = 80;
	int ALPHA_100 = 100;
	
	int ACCELERATE = 1;
	int DECELERATE = 2;
	int ADDED = 1;
	int ALPHA = 8;
	int HAVE_GRAY = 1;
	int BLUR__GAP = 4;
	
	int AMPLI_036 = 1;
	int AMPLI_040 = 2;
	int AMPLI_100 = 3;
	int AMPLI_150 = 4;
	
	int DROPS_SHINE = 1;
	int DROPS_GLASS = 2;
	
	int FRAME_16 = 16;
	int FRAME_30 = 30;
	int FRAME_40 = 40;
	int FRAME_48 = 48;
	int FRAME_60 = 60;
	
	/**
	 * EffectMontage uses these as its mode, choosing MONTA_NEW when it is built as new. At 16 and
	 * 32 they do not collide with the 1 to 11 MONT_ codes.
	 */
	int MONTA = 16;
	int MONTA_NEW = 32;
	
	int MONT_SCALE = 1;
	int MONT_PLAYS = 2;
	int MONT_GRIDS = 3;
	int MONT_CROPS = 4;
	int MONT_MOVES = 5;
	int MONT_SHAKE = 6;
	int MONT_BLURS = 7;
	int MONT_TWIST = 8;
	int MONT_MIROR = 9;
	int MONT_ROTAT = 10;
	int MONT_DROPS = 11;
	
	int PIXEL_002 = 2;
	int PIXEL_006 = 6;
	int PIXEL_008 = 8;
	int PIXEL_010 = 10;
	int PIXEL_011 = 11;
	int PIXEL_014 = 14;
	int PIXEL_016 = 16;
	int PIXEL_018 = 18;
	int PIXEL_020 = 20;
	int PIXEL_022 = 22;
	int PIXEL_024 = 24;
	int PIXEL_040 = 40;
	int PIXEL_142 = 142;
	int PIXEL_152 = 152;
	int PIXEL_172 = 172;
	int PIXEL_216 = 216;
	int PIXEL_218 = 218;
	int PIXEL_226 = 226;
	int PIXEL_228 = 228;
	int PIXEL_230 = 230;
	int PIXEL_231 = 231;
	int PIXEL_236 = 236;
	int PIXEL_240 = 240;
	int PIXEL_248 = 248;
	int PIXEL_250 = 250;
	int PIXEL_282 = 282;
	int PIXEL_284 = 284;
	int PIXEL_296 = 296;
	int PIXEL_310 = 310;
	int PIXEL_324 = 324;
	int PIXEL_330 = 330;
	
	int ROTAT_2D_CW = 1;
	int ROTAT_2D_AW = 2;
	int ROTAT_3D_CW = 3;
	int ROTAT_3D_AW = 4;
	
	int ROUND_1 = 1;
	int ROUND_2 = 2;
	int ROUND_3 = 3;
	int ROUND_4 = 4;
	int ROUND_5 = 5;
	int ROUND_6 = 6;
	int ROUND_GAP_101 = 32;
	
	int TWIST_STRCH = 1;
	int TWIST_SQUEZ = 2;
	int TWIST_BULGE = 3;
	int TWIST_PINCH = 4;
	int TWIST_SWIRL = 5;
	
	int gl_accel_002 = 1;
	int global_gray = 1;
	int global_desc = 2;
	int global_accel = 3;
	int global_shuffle = 4;
	
	int montage_01 = 1;
	int montage_02 = 2;
	int montage_03 = 3;
	int montage_04 = 4;
	int montage_05 = 5;
	int montage_06 = 6;
	int montage_07 = 7;
	int montage_08 = 8;
	int montage_09 = 9;
	int montage_10 = 10;
	int montage_11 = 11;
	int montage_12 = 12;
	int montage_13 = 13;
	int montage_14 = 14;
	int montage_15 = 15;
	int montage_16 = 16;
	int montage_17 = 17;
	int montage_18 = 18;
	int montage_19 = 19;
	int montage_20 = 20;
	
	/**
	 * Flag words written as literals. No named constant feeds them, so editing the FADE_ or SCALE_
	 * values leaves them unchanged.
	 */
	int sFLAG1_04_10 = 394241;
	int sFLAG1_06_12 = 394753;
	int sFLAG1_07_12 = 329473;
	int sFLAG1_08_13 = 329729;
	int sFLAG1_08_15 = 460801;
	int sFLAG1_10_16 = 395777;
	int sFLAG1_13_19 = 396545;
	int sFLAG1_15_20 = 331521;
	int sFLAG1_SCALE = 66049;
	int sFLAG2_00 = 0;
	int sFLAG2_FADE = 655875;
	
	/**
	 * These are literals, while SCALE_48F is a shift expression: 3 << 12 | 1 is 12288 + 1 = 12289,
	 * and 3 << 12 equals 48 << 8.
	 */
	long SCALE_30F = 7681;
	long SCALE_16F = 4097;
	long SCALE_48F = 3 << 12 | 1;
	long SCALE_60F = 15361;
	/**
	 * The _ONLY names are aliases that hold exactly their base value.
	 */
	long SCALE_16F_ONLY = SCALE_16F;
	long SCALE_30F_ONLY = SCALE_30F;
	long SCALE_60F_ONLY = SCALE_60F;
	/**
	 * Byte layout from lowest to highest: scale kind, SCALE_ step, then two more fields. For
	 * example, _SCALE_JT130_R1_R is 1 << 24 | 2 << 16 | 3 << 8 | 1 = 16777216 + 131072 + 768 + 1 =
	 * 16909057. The shifts are evaluated in int before widening to long, so a top byte of 128 or
	 * more would come out negative.
	 */
	long _SCALE_JT130_R1_R = 1 << 24 | 2 << 16 | SCALE_130 << 8 | SCALE_JUST;
	long _SCALE_JT120_R1_R = 1 << 24 | 2 << 16 | SCALE_120 << 8 | SCALE_JUST;
	long _SCALE_JT150_R1_R = 1 << 24 | 2 << 16 | SCALE_150 << 8 | SCALE_JUST;
	long _SCALE_JT120_R1_E = 1 << 24 | 1 << 16 | SCALE_120 << 8 | SCALE_JUST;
	long _SCALE_JT120_R2_E = 2 << 24 | 1 << 16 | SCALE_120 << 8 | SCALE_JUST;
	long _SCALE_JT120_R5_E = 5 << 24 | 1 << 16 | SCALE_120 << 8 | SCALE_JUST;
	long _SCALE_JT120_R6_E = 6 << 24 | 1 << 16 | SCALE_120 << 8 | SCALE_JUST;
	long _SCALE_JT150_R1_E = 1 << 24 | 1 << 16 | SCALE_150 << 8 | SCALE_JUST;
	long _SCALE_JT150_R4_E = 4 << 24 | 1 << 16 | SCALE_150 << 8 | SCALE_JUST;
	long _SCALE_VR110_R2_E = 2 << 24 | 1 << 16 | SCALE_110 << 8 | SCALE_VERT;
	long _SCALE_HR110_R2_E = 2 << 24 | 1 << 16 | SCALE_110 << 8 | SCALE_HORI;
	long _SCALE_DIFF__MONO = 1 << 24 | 3 << 16 | 2 << 8 | SCALE_MONO;
	
	long _PLAY_DESC_ONLY = PLAY__DESC;
	/**
	 * PLAY_S30F is 30 << 8 | 2 = 7682. PLAY_S48F and PLAY_S16F use 3 << 12 and 1 << 12, which
	 * equal 48 << 8 and 16 << 8, so every PLAY_S value keeps 16, 30, 48 or 60 above the PLAY_SPEED
	 * byte.
	 */
	long PLAY_S30F = 30 << 8 | PLAY_SPEED;
	long PLAY_S48F = 3 << 12 | PLAY_SPEED;
	long PLAY_S60F = 60 << 8 | PLAY_SPEED;
	long PLAY_S16F = 1 << 12 | PLAY_SPEED;
	/**
	 * PLAY_S60F_LOW_PASS and PLAY_S30F_SWAP evaluate to the same numbers as PLAY_S60F and
	 * PLAY_S30F, so no code can tell them apart by value.
	 */
	long PLAY_S60F_LOW_PASS = 60 << 8 | PLAY_SPEED;
	long PLAY_S30F_SWAP = 30 << 8 | PLAY_SPEED;
	/**
	 * 1 << 10 equals 4 << 8, so this is 1025: a 4 in the second byte above PLAY__DESC.
	 */
	long _PLAY_DESC_BLUR = 1 << 10 | PLAY__DESC;
	long _PLAY_DESC_GAP_MONO = 6 << 8 | PLAY__DESC;
	/**
	 * These two differ only in the third byte, 2 for _TB and 1 for _LR, giving 131329 and 65793.
	 */
	long _PLAY_DESC_CUT2_TB = 2 << 16 | 1 << 8 | PLAY__DESC;
	long _PLAY_DESC_CUT2_LR = 1 << 16 | 1 << 8 | PLAY__DESC;
	long _PLAY_DESC_GRAY = 5 << 8 | PLAY__DESC;
	long _PLAY_LOW_PASS = 50 << 8 | PLAY_LPASS;
	
	int SWAP_12_13 = 25559400;
	int SWAP_09_10 = 19661070;
	int SWAP_07_09 = 17694930;
	int SWAP_08_09 = 17694960;
	int SWAP_05_06 = 11796630;
	int SWAP_03_05 = 9830490;
	int SWAP_02_03 = 5898300;
	
	long MOVE__30F = 7685;
	long MOVE__48F = 12293;
	long MOVE__16F = 4101;
	long MOVE__30F_ONLY = MOVE__30F;
	long MOVE__48F_ONLY = MOVE__48F;
	long MOVE__16F_ONLY = MOVE__16F;
	long MOVE__48F_GRAY = 77829;
	
	/**
	 * 1 << 8 | 3 = 259. The 1 here is a literal, though it matches CURSOR_L2R.
	 */
	long _CURSOR_L2R = 1 << 8 | MOVE_CURSOR;
	/**
	 * Linear moves put MOVE_LINEAR in the low byte, a DIRECT_ code in the second and 2, 3 or 5 in
	 * the third; this first one is 196608 + 256 + 1 = 196865.
	 */
	long _LINEAR_LTRT_3 = 3 << 16 | DIRECT_L2R << 8 | MOVE_LINEAR;
	long _LINEAR_RTLT_3 = 3 << 16 | DIRECT_R2L << 8 | MOVE_LINEAR;
	long _LINEAR_TOBO_3 = 3 << 16 | DIRECT_T2B << 8 | MOVE_LINEAR;
	long _LINEAR_TOBO_2 = 2 << 16 | DIRECT_T2B << 8 | MOVE_LINEAR;
	long _LINEAR_BOTO_3 = 3 << 16 | DIRECT_B2T << 8 | MOVE_LINEAR;
	long _LINEAR_LTRT_5 = 5 << 16 | DIRECT_L2R << 8 | MOVE_LINEAR;
	long _LINEAR_RTLT_5 = 5 << 16 | DIRECT_R2L << 8 | MOVE_LINEAR;
	long _LINEAR_TOBO_5 = 5 << 16 | DIRECT_T2B << 8 | MOVE_LINEAR;
	long _LINEAR_BOTO_5 = 5 << 16 | DIRECT_B2T << 8 | MOVE_LINEAR;
	
	/**
	 * Values wider than 32 bits need the L suffix; Java rejects an int literal this large.
	 */
	long MOVE__30F_ALPH_C = 932390155329029L;
	
	long SCALE_30F_ALPH_R = 672905411173889L;
	
	long PLAY_S30F_ALPH_R = 672905411173890L;
	long SCALE_30F_ALPH_E = 391430434463233L;
	long PLAY_S30F_ALPH_E = 391430434463234L;
	long PLAY_S30F_ALPH_C100 = 954380387884546L;
	long PLAY_S30F_ALPH_C80 = 932390155329026L;
	
	long ALPHA_T100_R1 = 91137;
	long ALPHA_C060_R1 = 211969;
	long ALPHA_C080_R1 = 217089;
	long ALPHA_F100_R1 = 156673;
	long ALPHA_F100_R1_GAP = 156704;
	long ALPHA_C100_R1 = 222209;
	int ALPH_NONE_GRAY = 6;
	long ALPHA_F080_R1 = 151553;
	long ALPHA_T080_R1 = 86017;
	long ALPHA_C050_R1 = 209409;
	long ALPHA_C050_R1_GAP = 209440;
	int ALPH_GRAY = 5;
	
	long MOVE__48F_ALPH_C_GRAY = 899537950552069L;
	long PLAY_S48F_ALPH_R_GRAY = 673038555230210L;
	long SHAKE_16F = 4102;
	long SCALE_30F_ALPH_C = 932390155329025L;
	long SCALE_48F_ALPH_C = 899404806500353L;
	long PLAY_S16F_ALPH_R = 672905411170306L;
	long SHAKE_16F_ONLY = SHAKE_16F;
	long _GRID__2X2 = GRID_2_2X2;
	long _GRID__3X3 = GRID_3_3X3;
	/**
	 * 2 << 8 | 2 = 514. _COLUMNS3_V puts VERTICAL (1) in the same byte instead, giving 259.
	 */
	long _COLUMNS2_H = HORIZONTAL << 8 | COLUMNS_2;
	long _COLUMNS3_H = HORIZONTAL << 8 | COLUMNS_3;
	long CUT2__48F_ALPH_C60 = 910399922778116L;
	long CUT2__48F_ALPH_C80 = 932390155333636L;
	long _GRID_33_22 = GRID_33_22;
	long _GRID_22_33 = GRID_22_33;
	long GRID__30F = 7683;
	long GRID__30F_ONLY = GRID__30F;
	long GRID__40F = 10243;
	long GRID__40F_ONLY = GRID__40F;
	long GRID__48F = 12291;
	long GRID__48F_ONLY = GRID__48F;
	long GRID__60F = 15363;
	long GRID__60F_ONLY = GRID__60F;
	long PLAY_S48F_GRAY = 77826;
	long GRID__30F_ALPH = 672905411173891L;
	long PLAY_S48F_ALPH_R = 672905411178498L;
	long PLAY_S60F_ALPH_R = 672905411181570L;
	long SCALE_60F_ALPH_R = 672905411181569L;
	/**
	 * CUT2__30F_ONLY, CROP__30F_ONLY, CROP__30F and CUT2__30F all hold 7684, so they cannot be
	 * told apart by value.
	 */
	long CUT2__30F_ONLY = 7684;
	long CROP__30F_ONLY = 7684;
	long CROP__60F = 15364;
	long CROP__30F = 7684;
	long CROP__60F_ALPH_E = 391430434470916L;
	long CUT2__48F = 12292;
	long _OSCILL_L_R_V1 = 33686786;
	long _OSCILL_B_T_V1 = 67307522;
	long _OSCILL_LEFT36 = 65794;
	/**
	 * CROP_CUT2 sits in the low byte and the orientation in the second: 257 for vertical, 513 for
	 * horizontal.
	 */
	long _CROP2_VERT = VERTICAL << 8 | CROP_CUT2;
	long _CROP2_HORI = HORIZONTAL << 8 | CROP_CUT2;
	long _COLUMNS3_V = VERTICAL << 8 | COLUMNS_3;
	long CUT2__30F = 7684;
	long CUT2__30F_ALPH_R = 672905411173892L;
	long CUT2__30F_ALPH_C80 = 932390155329028L;
	
	long SHAKE_30F = 7686;
	long SHAKE_30F_ONLY = SHAKE_30F;
	long SHAKE_30F_ALPH_C = 932390155329030L;
}
