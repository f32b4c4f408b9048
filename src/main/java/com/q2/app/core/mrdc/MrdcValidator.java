package com.q2.app.core.mrdc;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.q2.app.core.CoreApplication;
import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.mrdc.AccountsLoadedEvent;
import com.q2.app.core.events.mrdc.ImageProcessingResultEvent;
import com.q2.app.core.events.mrdc.ProcessBackImage;
import com.q2.app.core.events.mrdc.ProcessFrontImage;
import com.q2.app.core.events.network.WebNavigationEvent;
import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.ServiceCalls;
import com.q2.app.ws.models.RdcAccountEntity;
import com.q2.app.ws.models.RdcCreateRequestEntity;
import com.q2.app.ws.models.RdcCreateResponseEntity;
import com.q2.app.ws.models.RdcInfoResponseEntity;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The mobile deposit being made: the deposit accounts and limits from the service, the chosen
 * account, the check images, and sending the deposit.
 */
public class MrdcValidator {

    private static final String TAG = "MrdcValidator";
    /**
     * One instance per process, created on first getInstance. Its state outlives the deposit
     * screens until a WebNavigationEvent clears it.
     */
    private static MrdcValidator instance;

    private RdcInfoResponseEntity mRdcInfo;
    private RdcAccountEntity mAccount;
    private String mFrontImage;
    private String mBackImage;

    private MrdcValidator() {
        // Registered once, at construction. Nothing in this class unregisters it.
        ObserverBus.getInstance().registerToDefault(this);
    }

    public static synchronized MrdcValidator getInstance() {
        if (instance == null) {
            instance = new MrdcValidator();
        }
        return instance;
    }

    /**
     * Null until the deposit accounts have loaded.
     */
    public ArrayList<RdcAccountEntity> getAccountList() {
        // Null means not loaded, and an empty list means loaded with no accounts. A stored
        // response always has accounts.
        return mRdcInfo == null ? null : mRdcInfo.accounts;
    }

    public RdcInfoResponseEntity getRdcInfo() {
        return mRdcInfo;
    }

    public RdcAccountEntity getAccount() {
        return mAccount;
    }

    public void setAccount(RdcAccountEntity account) {
        mAccount = account;
    }

    public boolean hasFrontImage() {
        return mFrontImage != null;
    }

    public boolean hasBackImage() {
        return mBackImage != null;
    }

    /**
     * Loads the deposit accounts and limits; AccountsLoadedEvent tells when they are there.
     */
    public void loadRdcInfo() {
        ServiceBuilder.getMainService().create(ServiceCalls.class).getRdcInfo().enqueue(new Callback<RdcInfoResponseEntity>() {
            @Override
            public void onResponse(Call<RdcInfoResponseEntity> call, Response<RdcInfoResponseEntity> response) {
                // A response without accounts counts as not loaded. getAccountList stays null, so
                // DepositFragment loads again next time.
                if (response.isSuccessful() && response.body() != null && response.body().accounts != null) {
                    mRdcInfo = response.body();
                    // The dialog waiting for the accounts fills its views, so it hears on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> ObserverBus.getInstance().postToDefault(new AccountsLoadedEvent()));
                } else {
                    // A failure is only logged and no event goes out, so anything waiting for the
                    // accounts keeps waiting.
                    Log.d(TAG, "Deposit accounts not loaded: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<RdcInfoResponseEntity> call, Throwable t) {
                Log.d(TAG, "Exception loading deposit accounts: " + t.getMessage());
            }
        });
    }

    /**
     * Sends the deposit of the amount to the chosen account with both images; its result comes as
     * ImageProcessingResultEvent.
     */
    public void submitDeposit(String amount) {
        // mAccount must be set. DepositFragment checks the account and both images before calling.
        // The images go as Base64 strings.
        RdcCreateRequestEntity request = new RdcCreateRequestEntity(mAccount.accountId, amount, mFrontImage, mBackImage);
        ServiceBuilder.getMainService().create(ServiceCalls.class).sendRemoteDeposit(request).enqueue(new Callback<RdcCreateResponseEntity>() {
            @Override
            public void onResponse(Call<RdcCreateResponseEntity> call, Response<RdcCreateResponseEntity> response) {
                RdcCreateResponseEntity result = response.body();
                if (response.isSuccessful() && result != null) {
                    // The images are dropped only on success, so a failed deposit can be retried
                    // with the same captures. The account stays set either way.
                    if (result.success) {
                        mFrontImage = null;
                        mBackImage = null;
                    }
                    ObserverBus.getInstance().postToDefault(new ImageProcessingResultEvent(result.success, result.message));
                } else {
                    // An unsuccessful status or an empty body becomes a failure with the generic
                    // failed text.
                    ObserverBus.getInstance().postToDefault(new ImageProcessingResultEvent(false,
                            CoreApplication.getAppContext().getString(R.string._t_mob_rdc_deposit_failed)));
                }
            }

            @Override
            public void onFailure(Call<RdcCreateResponseEntity> call, Throwable t) {
                ObserverBus.getInstance().postToDefault(new ImageProcessingResultEvent(false,
                        CoreApplication.getAppContext().getString(R.string._t_mob_login_network_error)));
            }
        });
    }

    /**
     * Leaving for another page of the UUX ends the deposit being made.
     */
    @Subscribe
    public void onEvent(WebNavigationEvent event) {
        // Clears everything, including the loaded info, so the next deposit screen loads the
        // accounts afresh.
        mRdcInfo = null;
        mAccount = null;
        mFrontImage = null;
        mBackImage = null;
    }

    @Subscribe
    public void capturedFrontOfCheck(ProcessFrontImage event) {
        // An unreadable file gives null, so hasFrontImage() is false and the form marks that side
        // as missing.
        mFrontImage = encode(event.getImage());
    }

    @Subscribe
    public void capturedBackOfCheck(ProcessBackImage event) {
        mBackImage = encode(event.getImage());
    }

    private static String encode(File image) {
        try {
            // NO_WRAP keeps the encoding on one line, without the line break every 76 characters
            // that DEFAULT adds.
            return Base64.encodeToString(Files.readAllBytes(image.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.d(TAG, "Exception reading check image: " + e.getMessage());
            return null;
        }
    }
}
