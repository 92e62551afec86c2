package cn.uc.gamesdk.even;

/** Stand-in for the UC game SDK: the base of a receiver whose {@link Subscribe} methods get its events. */
public abstract class SDKEventReceiver {
}
