/*
 * Application subclass whose startup hook runs no code.
 */
package org.wellevel.games;

import android.app.Application;

public class CmgameApplication extends Application {

    @Override
    public void onCreate() {
    }
}
