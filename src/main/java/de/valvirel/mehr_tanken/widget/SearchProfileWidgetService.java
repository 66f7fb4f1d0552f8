/*
 * Gives each widget list binding a StationListFactory built from the application context and the
 * binding intent.
 */
package de.valvirel.mehr_tanken.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class SearchProfileWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StationListFactory(getApplicationContext(), intent);
    }
}
