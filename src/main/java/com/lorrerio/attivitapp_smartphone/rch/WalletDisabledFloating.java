/*
 * Floating overlay service that shows a "wallet disabled" dialog. On creation it picks a size set
 * from the screen width and from whether the current shop is an RCH shop. It then inflates the
 * layout and attaches it through the parent's attachView. Utils.handleWalletDisableAlert fills in
 * the title and text, and the OK button closes the overlay.
 */
package com.lorrerio.attivitapp_smartphone.rch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.IBinder;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrerio.attivitapp_smartphone.R;
import com.lorrerio.attivitapp_smartphone.Utils;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.CurrentShop;

public class WalletDisabledFloating extends RchFloatinService {

    private LayoutInflater inflater;
    /**
     * Each set holds four values and is passed whole to attachView.
     */
    private final Integer very_big_sizes[] = new Integer[]{ 380, 520, 910, 0};
    private final Integer big_sizes[] = new Integer[]{380, 480, 480, -140};
    private final Integer small_sizes[] = new Integer[]{340, 420, 480, -70};
    private final Integer medium_sizes[] = new Integer[]{360, 460, 480, -160};
    /**
     * Points to the same array as medium_sizes, so any width not listed below uses the medium set.
     */
    private final Integer default_sizes[] = medium_sizes;
    private final Integer non_rch_sizes[] = new Integer[]{380, 340, 0, 0};
    /**
     * Set by populateSizes, which must run before attachView reads it in onCreate.
     */
    private Integer SIZES[];

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        populateSizes();
        // Inflates with the visual context when the parent provides one, otherwise with the
        // service itself.
        inflater = (LayoutInflater) (getVisualContext() != null?getVisualContext():this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View disabledView = inflater.inflate(R.layout.fragment_wallet_disabled_dialog, null);

        attachView(SIZES, disabledView);

        Utils.handleWalletDisableAlert(this, disabledView.findViewById(R.id.wallet_disabled_text), disabledView.findViewById(R.id.wallet_disabled_title));
        LinearLayout ok_button = disabledView.findViewById(R.id.wallet_disabled_ok);
        ok_button.setOnClickListener(v -> close());
    }

    private void populateSizes() {
        Display display = getWm().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        CurrentShop shop = StatusManager.INSTANCE.getCurrentShopData().getValue();
        // Example: width 1366 in an RCH shop gives big_sizes, width 1440 gives the medium default,
        // and a missing or non-RCH shop gives non_rch_sizes whatever the width.
        if (shop != null && Boolean.TRUE.equals(shop.is_rch())) {
            if (width == 1920) {
                SIZES = very_big_sizes;
            } else if (width == 1366) {
                SIZES = big_sizes;
            } else if (width == 1280) {
                SIZES = medium_sizes;
            } else if (width == 1024) {
                SIZES = small_sizes;
            } else {
                SIZES = default_sizes;
            }
        } else {
            SIZES = non_rch_sizes;
        }

    }

}
