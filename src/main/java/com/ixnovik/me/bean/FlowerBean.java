package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A flower given to a video, as listed in VideoBean.flowerList; no screen reads its fields.
 */
public class FlowerBean implements Serializable {
}
