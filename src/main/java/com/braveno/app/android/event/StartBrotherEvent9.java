package com.braveno.app.android.event;

/**
 * 请求商城页回到 MainTabFragment
 */
public class StartBrotherEvent9 {
}
