// Stand-in for zhouwei CustomPopWindow 2.x (not served): the app only declares a field of this
// type, so the class has no members.
package com.example.zhouwei.library;

public class CustomPopWindow {
}
