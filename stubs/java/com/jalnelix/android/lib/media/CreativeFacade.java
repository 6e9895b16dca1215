/** Stand-in for the maker's media picking library (outside code, not available here). */
package com.jalnelix.android.lib.media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;
import com.jalnelix.android.lib.media.image.data.EditPhotoAsset;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A create flow is started with a config, then addAssets picks: here the first image file (by
 * name) of the shared Pictures folder is handed back, uncropped, on the main thread; with none
 * the pick is cancelled, and without a started flow it fails.
 */
public class CreativeFacade {
    private static final CreativeFacade INSTANCE = new CreativeFacade();

    private BusinessConfig flow;

    public static CreativeFacade getInstance() {
        return INSTANCE;
    }

    public BusinessConfig createBusinessConfig() {
        return new BusinessConfig();
    }

    public void startCreateFlow(BusinessConfig config) {
        flow = config;
    }

    public void finishCreateFlow() {
        flow = null;
    }

    public void addAssets(Context context, WDMediaAssetType type, Map<String, String> extraParams, final AssetsCallback callback) {
        final BusinessConfig config = flow;
        final List<AssetInterface> picked = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (config != null && files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (picked.isEmpty() && file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    picked.add(new EditPhotoAsset(file.getAbsolutePath()));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    callback.onFailed(1, "no create flow");
                } else if (picked.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onResult(picked);
                }
            }
        });
    }

    /** What a create flow may pick; set fluently. */
    public static class BusinessConfig {
        public int selectMode;
        public WDMediaAssetType mediaAssetType;
        public int maxTotalCount;
        public int maxImageCount;
        public String scope;

        public BusinessConfig setSelectMode(int selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public BusinessConfig setMediaAssetType(WDMediaAssetType mediaAssetType) {
            this.mediaAssetType = mediaAssetType;
            return this;
        }

        public BusinessConfig setMaxTotalCount(int maxTotalCount) {
            this.maxTotalCount = maxTotalCount;
            return this;
        }

        public BusinessConfig setMaxImageCount(int maxImageCount) {
            this.maxImageCount = maxImageCount;
            return this;
        }

        public BusinessConfig setScope(String scope) {
            this.scope = scope;
            return this;
        }
    }
}
