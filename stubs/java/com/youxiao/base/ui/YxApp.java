// Stand-in for the base library's YxApp: the Application class App extends (App overrides only Application methods).
package com.youxiao.base.ui;

import android.app.Application;

public class YxApp extends Application {
}
