package com.netease.game.common.picturecrop;

/** An image of an IImageList. */
public interface IImage {
}
