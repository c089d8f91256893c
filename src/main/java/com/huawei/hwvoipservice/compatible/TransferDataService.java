/*
 * Runs as an IntentService that clears the local data left behind once a data transfer of a given
 * type has finished. onHandleIntent acts only on the TRANS_COMPLETE action, reads the type extra
 * and hands it to clearData. Every intent, whatever its action, ends with stopSelf.
 */
package com.huawei.hwvoipservice.compatible;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.huawei.hicaas.aidl.utils.MigrateSpDataUtil;

/**
 * Trans complete service after migrate complete;
 *
 */
public class TransferDataService extends IntentService {
    private static final String TAG = TransferDataService.class.getSimpleName();

    private static final String ACTION_TRANS_COMPLETE =
            "com.huawei.hwvoipservice.compatible.TRANS_COMPLETE";

    /**
     * Intent extra key whose int value picks the data type. A missing extra reads as
     * TRANSFER_DATA_TYPE_UNKNOWN.
     */
    public static final String TRANSFER_DATA_TYPE = "transfer_data_type";
    public static final int TRANSFER_DATA_TYPE_UNKNOWN = 0;
    public static final int TRANSFER_DATA_TYPE_HICALL_STATUS = 1;
    public static final int TRANSFER_DATA_TYPE_BOARD_MESSAGE = 2;
    public static final int TRANSFER_DATA_TYPE_HICALL_SP = 3;

    public TransferDataService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_TRANS_COMPLETE.equals(intent.getAction())) {
            int type = intent.getIntExtra(TRANSFER_DATA_TYPE, TRANSFER_DATA_TYPE_UNKNOWN);
            Log.i(TAG, "transfer data complete and clear data of type " + type);
            clearData(type);
        }
        stopSelf();
    }

    private void clearData(int type) {
        // Only type 3, the HiCall shared preferences, deletes anything. Types 1 and 2 just log a
        // warning, and 0 or any other value is ignored.
        switch (type) {
            case TRANSFER_DATA_TYPE_HICALL_STATUS:
                Log.w(TAG, "sunsettign TRANSFER_DATA_TYPE_HICALL_STATUS");
                break;
            case TRANSFER_DATA_TYPE_BOARD_MESSAGE:
                Log.w(TAG, "sunsettign TRANSFER_DATA_TYPE_BOARD_MESSAGE");
                break;
            case TRANSFER_DATA_TYPE_HICALL_SP:
                MigrateSpDataUtil.clearHiCallSpData(this);
                break;
            default:
                break;
        }
    }
}
