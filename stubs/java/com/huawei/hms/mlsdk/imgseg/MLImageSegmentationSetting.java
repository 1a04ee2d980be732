// Stand-in for the Huawei ML Kit SDK (com.huawei.hms.mlsdk), for the Robolectric host.
package com.huawei.hms.mlsdk.imgseg;

/** Analyzer options. Exact mode uses a tighter colour tolerance. */
public final class MLImageSegmentationSetting {
    public static final int BODY_SEG = 0;
    public static final int FOREGROUND_ONLY = 2;

    final boolean exact;
    /**
     * This stub's analyzer ignores analyzer type and scene; ML Kit chooses its model and outputs
     * from them.
     */
    final int analyzerType;
    final int scene;

    private MLImageSegmentationSetting(boolean exact, int analyzerType, int scene) {
        this.exact = exact;
        this.analyzerType = analyzerType;
        this.scene = scene;
    }

    public static final class Factory {
        private boolean exact = true;
        private int analyzerType = BODY_SEG;
        private int scene;

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public Factory setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(exact, analyzerType, scene);
        }
    }
}
