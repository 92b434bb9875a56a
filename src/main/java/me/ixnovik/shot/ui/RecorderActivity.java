/*
 * ShotActivity variant that checks and requests authorization through BaseShare and handles
 * service replies with RecorderCallback; its share-listener callbacks do nothing.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShareListener;

public final class RecorderActivity extends ShotActivity implements BaseShareListener {

    private BaseShare authorization;

    @Override
    protected boolean isAuthorized(BaseShare.MediaType type) {
        // Stores the BaseShare that authorize() then uses, so isAuthorized must run first for the
        // same type.
        authorization = BaseShare.create(this, this, type);
        return authorization.isAuthorizationReady();
    }

    @Override
    protected void authorize(BaseShare.MediaType type, String title) {
        authorization.auth();
    }

    @Override
    protected ServiceCallback getServiceCallback() {
        return new RecorderCallback(this);
    }

    @Override
    public void authResult(BaseShare.MediaType type, int result, int cmd) {
    }

    @Override
    protected void onServiceBinded() {
        super.onServiceBinded();
    }

    @Override
    public void waitting(boolean show) {
    }
}
