package com.telnono.demo.standard.master.rest.retrofit.factory;

import android.os.Handler;
import android.os.Looper;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Builds the Retrofit services on the base URL of the string setting rest_base_url. Every request
 * carries the stored session token as "Authorization: Bearer <token>". Callbacks run on the main
 * thread.
 *
 * An error-handled service also dismisses the progress dialog and shows the standard error
 * dialog on the current screen when a call fails; an unhandled one leaves failures to the caller.
 * The method and path given describe the call and pick the error message.
 */
public class RestManager {

    private static RestManager instance;

    private final String endpoint;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor httpExecutor = Executors.newCachedThreadPool();
    private final Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };
    private final RequestInterceptor authInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            String token = Preferences.getToken();
            if (token != null)
                request.addHeader("Authorization", "Bearer " + token);
        }
    };
    private final RestAdapter unhandledAdapter;

    private RestManager() {
        endpoint = MasterStandard.getInstance().getString(R.string.rest_base_url);
        unhandledAdapter = builder().build();
    }

    public static synchronized RestManager getInstance() {
        if (instance == null)
            instance = new RestManager();
        return instance;
    }

    private RestAdapter.Builder builder() {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setExecutors(httpExecutor, callbackExecutor)
                .setRequestInterceptor(authInterceptor);
    }

    public <T> T getUnhandledService(Class<T> service, String httpMethod, String path) {
        return unhandledAdapter.create(service);
    }

    public <T> T getErrorHandledService(Class<T> service, final String httpMethod, final String path) {
        return builder().setErrorHandler(new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                // A reply of another shape is no error to show: the statistics callers then repeat
                // the call with the single-historical reply type.
                if (cause.getKind() == RetrofitError.Kind.CONVERSION)
                    return cause;
                // Runs on the HTTP thread; the dialog is posted ahead of the caller's failure().
                final int message = errorMessage(path, cause);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showError(message);
                    }
                });
                return cause;
            }
        }).build().create(service);
    }

    /**
     * The most specific message the app has for this call and status, else ERROR_GLOBAL.
     */
    private static int errorMessage(String path, RetrofitError cause) {
        if (cause.getKind() == RetrofitError.Kind.NETWORK)
            return R.string.ERROR_NO_CONN;
        int status = cause.getResponse() == null ? 0 : cause.getResponse().getStatus();
        if (status == 404 && path.endsWith("/resources/vouchers"))
            return R.string.ERROR_SELECT_VOUCHER_404;
        return R.string.ERROR_GLOBAL;
    }

    private static void showError(int message) {
        DialogFactory.dismissProgressDialog();
        BaseActivity activity = BaseActivity.getInstance();
        if (activity == null || activity.isFinishing())
            return;
        new DialogConfirmation(activity, activity.getString(R.string.APP_NAME), activity.getString(message),
                "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
            @Override
            public void handleClick(ALERT_DIALOG_BUTTON_TYPE clickedButton) {
            }
        };
    }
}
