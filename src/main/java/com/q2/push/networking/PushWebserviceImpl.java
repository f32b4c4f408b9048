/*
 * Wraps the push-target REST calls. Each public method gets a ServiceCalls instance from
 * ServiceBuilder's main service, enqueues a Retrofit call so it runs asynchronously, and reports
 * the outcome through the caller's callback. The create, update and undelete calls first copy
 * their arguments into a PushBodyEntity through getPushBodyEntity. Every handler passes error
 * bodies through tryCreatingErrorResponse. All handlers except the one in getPushTargets test
 * success with isResponseSuccessfulAndPopulated and return the first data element. A null callback
 * is allowed everywhere: the request is still sent and its outcome is dropped.
 */
package com.q2.push.networking;

import android.util.Log;

import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.ServiceCalls;
import com.q2.app.ws.models.PushBodyEntity;
import com.q2.app.ws.models.PushResponseEntity;
import com.q2.app.ws.models.PushWrapperEntity;
import com.q2.push.data.model.PushChannels;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushWebserviceImpl implements PushWebservice
{
	private static final String TAG = "PushWebserviceImpl";

	@Override
	public void createPushTarget(
			String deviceString,
			String gcmToken,
			String nickName,
			PushChannels enabledChannels,
			final PushTargetCallback callback) {


		// Registration always sends enabled as true, so only enabledChannels decides which alert
		// kinds the new target receives.
		PushBodyEntity pushBodyEntity = getPushBodyEntity(gcmToken, deviceString, nickName, true, enabledChannels);

		// A new ServiceCalls proxy is created on every call, and this class caches nothing between
		// requests.
		ServiceCalls service = ServiceBuilder.getMainService().create(ServiceCalls.class);
		Call<PushWrapperEntity> call = service.createPushTarget(pushBodyEntity);
		// enqueue returns at once and onResponse or onFailure runs later, so the callback has not
		// fired yet when this method returns.
		call.enqueue(new Callback<PushWrapperEntity>() {
			@Override
			public void onResponse(Call<PushWrapperEntity> call, Response<PushWrapperEntity> response) {
				// A 2xx response with an empty data list lands in the else branch, where
				// errorBody() is null. tryCreatingErrorResponse then catches the resulting
				// NullPointerException and passes its message on.
				if (isResponseSuccessfulAndPopulated(response)) {
					if (callback != null) {
						callback.onSuccess(getResponseEntityFromResponse(response));
					}
				} else {
					if (callback != null) {
						String errorMessage = tryCreatingErrorResponse(response);

						callback.onFailure(errorMessage);
					}
				}
			}

			@Override
			public void onFailure(Call<PushWrapperEntity> call, Throwable t) {
				if (callback != null) {
					String errorMessage = t.getMessage();
					callback.onFailure(errorMessage);
				}
			}
		});
	}

	@Override
	public void deletePushTarget(String deviceId, final DeletePushTargetsCallback callback) {
		ServiceCalls service = ServiceBuilder.getMainService().create(ServiceCalls.class);

		Call<PushWrapperEntity> call = service.deletePushTarget(deviceId);

		call.enqueue(new Callback<PushWrapperEntity>() {
			@Override
			public void onResponse(Call<PushWrapperEntity> call, Response<PushWrapperEntity> response) {
				if (isResponseSuccessfulAndPopulated(response)) {
					if (callback != null) {
						PushResponseEntity entity = getResponseEntityFromResponse(response);
						// response.message() is the HTTP status reason phrase, passed along with
						// the first returned entity.
						callback.onSuccess(entity, response.message());
					}
				} else {
					if (callback != null) {
						String errorMessage = tryCreatingErrorResponse(response);

						callback.onFailure(errorMessage);
					}
				}
			}

			@Override
			public void onFailure(Call<PushWrapperEntity> call, Throwable t) {
				if (callback != null) {
					String errorMessage = t.getMessage();
					callback.onFailure(errorMessage);
				}
			}
		});
	}

	@Override
	public void getPushTargetForDeviceID(String deviceID, final PushTargetCallback callback)
	{
		ServiceCalls service = ServiceBuilder.getMainService().create(ServiceCalls.class);

		Call<PushWrapperEntity> call = service.getPushTargetForDeviceID( deviceID );

		call.enqueue(new Callback<PushWrapperEntity>() {
			@Override
			public void onResponse(Call<PushWrapperEntity> call, Response<PushWrapperEntity> response) {
				if (isResponseSuccessfulAndPopulated(response)) {
					if (callback != null) {
						callback.onSuccess(getResponseEntityFromResponse(response));
					}
				} else {

					// if response is successful, but the data was not populated, then the device was not found
					if (response.isSuccessful()) {
						if (callback != null) {
							callback.onDeviceNotFound();
						}
					} else {
						if (callback != null) {
							String errorMessage = tryCreatingErrorResponse(response);

							callback.onFailure(errorMessage);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<PushWrapperEntity> call, Throwable t) {
				if (callback != null) {
					String errorMessage = t.getMessage();
					callback.onFailure(errorMessage);
				}
			}
		});
	}

	@Override
	public void getPushTargets(final PushTargetListResponseCallback callback)
	{
		ServiceCalls service = ServiceBuilder.getMainService().create(ServiceCalls.class);

		Call<PushWrapperEntity> call = service.getPushTargets();

		call.enqueue(new Callback<PushWrapperEntity>() {
			@Override
			public void onResponse(Call<PushWrapperEntity> call, Response<PushWrapperEntity> response) {
				// A 2xx response with a missing body or a null data list still fails here and goes
				// through tryCreatingErrorResponse.
				if (response.isSuccessful() && response.body() != null && response.body().data != null) {
					if (callback != null) {
						// Hands over the whole data list (empty when there are no targets) rather
						// than only its first element, so the caller sees every target.
						callback.onSuccess(response.body().data);
					}
				} else {
					if (callback != null) {
						String errorMessage = tryCreatingErrorResponse(response);

						callback.onFailure(errorMessage);
					}
				}
			}

			@Override
			public void onFailure(Call<PushWrapperEntity> call, Throwable t) {
				if (callback != null) {
					String errorMessage = t.getMessage();
					callback.onFailure(errorMessage);
				}
			}
		});
	}

	@Override
	public void undeletePushTarget(
			String deviceId,
			String gcmToken,
			String nickName,
			Boolean enabled,
			PushChannels enabledChannels,
			final PushTargetCallback callback)
	{
		// Here enabled comes from the caller. It is unboxed into getPushBodyEntity's boolean
		// parameter, so a null Boolean throws NullPointerException before any request is made.
		PushBodyEntity pushBodyEntity = getPushBodyEntity(gcmToken, deviceId, nickName, enabled, enabledChannels);

		ServiceCalls service = ServiceBuilder.getMainService().create(ServiceCalls.class);
		// deviceId is used twice: as the path argument and as the deviceString inside the body.
		Call<PushWrapperEntity> call = service.undeletePushTarget(deviceId, pushBodyEntity);
		call.enqueue(new Callback<PushWrapperEntity>() {
			@Override
			public void onResponse(Call<PushWrapperEntity> call, Response<PushWrapperEntity> response) {
				if (isResponseSuccessfulAndPopulated(response)) {
					if (callback != null) {
						callback.onSuccess(getResponseEntityFromResponse(response));
					}
				} else {
					if (callback != null) {
						String errorMessage = tryCreatingErrorResponse(response);

						callback.onFailure(errorMessage);
					}
				}
			}

			@Override
			public void onFailure(Call<PushWrapperEntity> call, Throwable t) {
				if (callback != null) {
					String errorMessage = t.getMessage();
					callback.onFailure(errorMessage);
				}
			}
		});
	}

	@Override
	public void updatePushTarget(
			String deviceID,
			String gcmToken,
			String nickName,
			Boolean enabled,
			PushChannels enabledChannels,
			final PushTargetCallback callback) {


		PushBodyEntity pushBodyEntity = getPushBodyEntity(gcmToken, deviceID, nickName, enabled, enabledChannels);

		ServiceCalls service = ServiceBuilder.getMainService().create(ServiceCalls.class);
		// The path argument is read back from the body, so it is the same deviceID that was passed
		// in.
		Call<PushWrapperEntity> pushTargetCall = service.updatePushTarget(pushBodyEntity.deviceString, pushBodyEntity);
		pushTargetCall.enqueue(new Callback<PushWrapperEntity>() {

			@Override
			public void onResponse(Call<PushWrapperEntity> call, Response<PushWrapperEntity> response) {
				if (isResponseSuccessfulAndPopulated(response)) {
					if (callback != null) {
						callback.onSuccess(getResponseEntityFromResponse(response));
					}
				} else {
					if (callback != null) {
						String errorMessage = tryCreatingErrorResponse(response);

						callback.onFailure(errorMessage);
					}
				}
			}

			@Override
			public void onFailure(Call<PushWrapperEntity> call, Throwable t) {
				if (callback != null) {
					String errorMessage = t.getMessage();
					callback.onFailure(errorMessage);
				}
			}
		});
	}

	/**
	 * Copies the arguments into a new request body and splits enabledChannels into the three
	 * useFor flags. enabledChannels must not be null, since each flag is read from it directly.
	 */
	private PushBodyEntity getPushBodyEntity(String gcmToken, String deviceString, String nickName, boolean enabled, PushChannels
			enabledChannels ) {
		PushBodyEntity pushBodyEntity = new PushBodyEntity();
		pushBodyEntity.deviceString = deviceString;
		pushBodyEntity.enabled = enabled;
		pushBodyEntity.gcmToken = gcmToken;

		pushBodyEntity.nickname = nickName;
		pushBodyEntity.useForAlerts = enabledChannels.isAccountAlertsEnabled();
		pushBodyEntity.useForSecAlerts = enabledChannels.isSecAlertsEnabled();
		pushBodyEntity.useForSAC = enabledChannels.isSacEnabled();

		return pushBodyEntity;
	}

	/**
	 * A 2xx status alone is not success here: the body and its data list must both be present and
	 * non-empty, so a 200 with an empty list counts as a failure everywhere except the device
	 * lookup and the target list.
	 */
	private boolean isResponseSuccessfulAndPopulated(Response<PushWrapperEntity> response) {
		return response.isSuccessful() &&
				(response.body() != null) &&
				(response.body().data != null) &&
				(response.body().data.size() > 0);
	}

	/**
	 * Callers reach this only after a populated check, so get(0) always finds an element. For a
	 * list of three targets, only the first is returned and the other two are ignored.
	 */
	private PushResponseEntity getResponseEntityFromResponse(Response<PushWrapperEntity> response) {
		PushResponseEntity entity = null;

		ArrayList<PushResponseEntity> responseData = response.body().data;
		if(responseData != null)
			entity = response.body().data.get(0);

		return entity;
	}

	/**
	 * Reads the error body as text, and string() consumes it, so it can be read only once per
	 * response. If errorBody() is null, as for a 2xx response that failed the populated check, or
	 * if reading throws IOException, the exception is logged and its own message is returned
	 * instead.
	 */
	private String tryCreatingErrorResponse(Response<PushWrapperEntity> response) {
		String errorMessage;

		try {
			errorMessage = response.errorBody().string();
		} catch (IOException | NullPointerException e) {
			Log.e(TAG, e.getCause() + "\n" + e.getMessage());
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		return errorMessage;
	}
}
