/*
 * Supplies the concrete handler factories and the script-facing entry points for a WebView bridge
 * built on JsInterface. Each create*Handler method maps an action index within one group (UI,
 * secondary, storage, network, device, media, auxiliary, general, permission) to a new JsHandler.
 * It returns null for an index with no handler and for a failure the factory catches while
 * constructing one. The annotated public methods only delegate to the superclass. Declaring them
 * here with @JavascriptInterface is what lets page scripts call them, because a WebView on API 17
 * and later exposes only annotated methods. Both constructors pass the host, the callback and the
 * optional options straight to JsInterface.
 */
package com.wl.elib.libs.adsbase.js.base;

import android.webkit.JavascriptInterface;

import com.wl.elib.libs.adsbase.js.base.config.JsOptions;
import com.wl.elib.libs.adsbase.js.base.core.JsCallback;
import com.wl.elib.libs.adsbase.js.base.core.JsHandler;
import com.wl.elib.libs.adsbase.js.base.core.JsHost;
import com.wl.elib.libs.adsbase.js.handlers.auxiliary.AuxiliaryAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.auxiliary.AuxiliaryAction1Handler;
import com.wl.elib.libs.adsbase.js.handlers.device.DeviceAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.device.DeviceAction2Handler;
import com.wl.elib.libs.adsbase.js.handlers.general.GeneralAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.general.GeneralAction1Handler;
import com.wl.elib.libs.adsbase.js.handlers.general.GeneralAction2Handler;
import com.wl.elib.libs.adsbase.js.handlers.general.GeneralAction3Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction10Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction11Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction2Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction3Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction4Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction5Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction6Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction7Handler;
import com.wl.elib.libs.adsbase.js.handlers.media.MediaAction9Handler;
import com.wl.elib.libs.adsbase.js.handlers.network.NetworkAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.network.NetworkAction1Handler;
import com.wl.elib.libs.adsbase.js.handlers.network.NetworkAction2Handler;
import com.wl.elib.libs.adsbase.js.handlers.network.NetworkAction4Handler;
import com.wl.elib.libs.adsbase.js.handlers.network.NetworkAction5Handler;
import com.wl.elib.libs.adsbase.js.handlers.permission.PermissionAction1Handler;
import com.wl.elib.libs.adsbase.js.handlers.secondary.SecondaryAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.secondary.SecondaryAction1Handler;
import com.wl.elib.libs.adsbase.js.handlers.secondary.SecondaryAction2Handler;
import com.wl.elib.libs.adsbase.js.handlers.storage.StorageAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.storage.StorageAction1Handler;
import com.wl.elib.libs.adsbase.js.handlers.storage.StorageAction2Handler;
import com.wl.elib.libs.adsbase.js.handlers.storage.StorageAction3Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction0Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction10Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction11Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction12Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction1Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction2Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction3Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction4Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction5Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction7Handler;
import com.wl.elib.libs.adsbase.js.handlers.ui.UiAction9Handler;

// Methods annotated with @JavascriptInterface keep their short names, since page scripts call them by name.
public class JsInterface_Impl extends JsInterface {
    /**
     * Both constructors only forward to JsInterface. This one takes no JsOptions and leaves the
     * handling of that case to the superclass.
     */
    public JsInterface_Impl(JsHost host, JsCallback callback) {
        super(host, callback);
    }

    public JsInterface_Impl(JsHost host, JsCallback callback, JsOptions options) {
        super(host, callback, options);
    }

    /**
     * UI indices 6 and 8 have no case, and they return null, as does any index below 0 or above
     * 12. This factory catches Throwable, so even an Error raised while creating a handler yields
     * null instead of escaping to the caller.
     */
    @Override
    JsHandler createUiHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new UiAction0Handler();
                case 1:
                    return new UiAction1Handler();
                case 2:
                    return new UiAction2Handler();
                case 3:
                    return new UiAction3Handler();
                case 4:
                    return new UiAction4Handler();
                case 5:
                    return new UiAction5Handler();
                case 7:
                    return new UiAction7Handler();
                case 9:
                    return new UiAction9Handler();
                case 10:
                    return new UiAction10Handler();
                case 11:
                    return new UiAction11Handler();
                case 12:
                    return new UiAction12Handler();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * a takes two ints and a string from script and returns the superclass's string unchanged; the
     * override only adds the annotation that exposes it.
     */
    @Override
    @JavascriptInterface
    public String a(int i1, int i2, String str) {
        return super.a(i1, i2, str);
    }

    /**
     * The secondary group maps indices 0 to 2. Like the UI factory it catches Throwable, not just
     * Exception.
     */
    @Override
    JsHandler createSecondaryHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new SecondaryAction0Handler();
                case 1:
                    return new SecondaryAction1Handler();
                case 2:
                    return new SecondaryAction2Handler();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * The storage group maps indices 0 to 3. This factory catches only Exception, so an Error
     * thrown while building a handler reaches the caller, unlike in the UI and secondary
     * factories.
     */
    @Override
    JsHandler createStorageHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new StorageAction0Handler();
                case 1:
                    return new StorageAction1Handler();
                case 2:
                    return new StorageAction2Handler();
                case 3:
                    return new StorageAction3Handler();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The network group maps indices 0, 1, 2, 4 and 5; index 3 has no case and returns null.
     */
    @Override
    JsHandler createNetworkHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new NetworkAction0Handler();
                case 1:
                    return new NetworkAction1Handler();
                case 2:
                    return new NetworkAction2Handler();
                case 4:
                    return new NetworkAction4Handler();
                case 5:
                    return new NetworkAction5Handler();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * d, dd, de, di and dw each take one string from script and return the superclass's boolean.
     * Their bodies add nothing beyond exposing the method under its short name.
     */
    @Override
    @JavascriptInterface
    public boolean d(String str) {
        return super.d(str);
    }

    @Override
    @JavascriptInterface
    public boolean dd(String str) {
        return super.dd(str);
    }

    @Override
    @JavascriptInterface
    public boolean de(String str) {
        return super.de(str);
    }

    @Override
    @JavascriptInterface
    public boolean di(String str) {
        return super.di(str);
    }

    @Override
    @JavascriptInterface
    public boolean dw(String str) {
        return super.dw(str);
    }

    /**
     * Only device indices 0 and 2 have handlers, so 1 and every other value yield null.
     */
    @Override
    JsHandler createDeviceHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new DeviceAction0Handler();
                case 2:
                    return new DeviceAction2Handler();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * e follows the same pattern as d: one string in, the superclass's boolean out.
     */
    @Override
    @JavascriptInterface
    public boolean e(String str) {
        return super.e(str);
    }

    /**
     * The media group maps index 0, indices 2 to 7 and indices 9 to 11; indices 1 and 8 fall
     * through to null.
     */
    @Override
    JsHandler createMediaHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new MediaAction0Handler();
                case 2:
                    return new MediaAction2Handler();
                case 3:
                    return new MediaAction3Handler();
                case 4:
                    return new MediaAction4Handler();
                case 5:
                    return new MediaAction5Handler();
                case 6:
                    return new MediaAction6Handler();
                case 7:
                    return new MediaAction7Handler();
                case 9:
                    return new MediaAction9Handler();
                case 10:
                    return new MediaAction10Handler();
                case 11:
                    return new MediaAction11Handler();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The auxiliary group maps indices 0 and 1, with the same Exception-only catch as the storage
     * factory.
     */
    @Override
    JsHandler createAuxiliaryHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new AuxiliaryAction0Handler();
                case 1:
                    return new AuxiliaryAction1Handler();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The general group maps indices 0 to 3 and also catches only Exception.
     */
    @Override
    JsHandler createGeneralHandler(int i) {
        try {
            switch (i) {
                case 0:
                    return new GeneralAction0Handler();
                case 1:
                    return new GeneralAction1Handler();
                case 2:
                    return new GeneralAction2Handler();
                case 3:
                    return new GeneralAction3Handler();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * An if stands in for a switch because index 1 is the only permission handler. Any other index
     * returns null without constructing anything.
     */
    @Override
    JsHandler createPermissionHandler(int i) {
        if (i == 1) {
            try {
                return new PermissionAction1Handler();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * i and w complete the set of one-string boolean entry points. As with the others, taking the
     * annotation off this override would hide the method from page scripts on API 17 and later.
     */
    @Override
    @JavascriptInterface
    public boolean i(String str) {
        return super.i(str);
    }

    @Override
    @JavascriptInterface
    public boolean w(String str) {
        return super.w(str);
    }
}
