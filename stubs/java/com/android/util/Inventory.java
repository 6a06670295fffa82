// Stand-in for the in-app billing helper's inventory (com.android.util.Inventory); callers only
// pass it along, and the stand-in store owns nothing.
package com.android.util;

public class Inventory {
}
