/*
 * After MepClient.prepareDeepLink succeeds, waits 500 ms on the application's main-looper handler,
 * then opens the stored URI as an ACTION_VIEW intent limited to this app's package, starting it
 * from the top activity; errors are ignored.
 */
package com.belrazo.mepwl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belrazo.binder.ui.app.AppResources;
import com.belrazo.binder.ui.util.IntentUtil;
import com.belrazo.sdk.common.ApiCallback;

class DeepLinkCallback implements ApiCallback<Void> {
    final WhiteLabelApplication owner;
    final Uri uri;
    DeepLinkCallback(final WhiteLabelApplication owner, final Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void onCompleted(Void result) {
        owner.sessionCheckHandler.postDelayed(()->{
            Activity activity = AppResources.getTopActivity();
            // With no activity in front, the link is dropped.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(owner.getPackageName());
            // Nothing starts unless some activity in this package can handle the URI.
            if (IntentUtil.canResolve(owner, intent)) {
                activity.startActivity(intent);
            }
        }, 500);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }
}
