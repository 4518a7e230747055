/*
 * Receives either a loaded ad response or an error code with a message.
 */
package ad.views;

import com.valvozo.android.ColorTvError;

public interface ResultCallback {
	public void onLoaded(AdResponse response);
	public void onError(ColorTvError.ErrorCode code, String message);
}
