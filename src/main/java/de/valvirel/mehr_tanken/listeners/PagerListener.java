/*
 * Callbacks for page selection by number, next, previous and finish.
 */
package de.valvirel.mehr_tanken.listeners;

public interface PagerListener {
    void onPageSelected(int pageNumber);
    void onNext();
    void onPrevious();
    void onFinish();
}
