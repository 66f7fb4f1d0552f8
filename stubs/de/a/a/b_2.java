// Stand-in for the INFOnline measurement SDK's event type (not served; the app calls it by its short name de.a.a.b_2).
package de.a.a;

public enum b_2 {
    ViewAppeared,
    ViewRefreshed
}
