package auction.com.yxgames.auction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.FeedbackConst;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.service.OtherService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OtherEnum;
import auction.com.yxgames.util.DateUtils;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgames.auction.R;

public class AboutUsActivity extends AuctionBaseActivity {
    @ViewInject(R.id.app_version)
    TextView versionTextView;
    @ViewInject(R.id.copyright)
    TextView copyrightTextView;
    @ViewInject(R.id.has_new_version)
    TextView hasNewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection has to follow setContentView because the annotated views are found in that
        // layout, and initView uses them right after.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        String version = getVersion();
        versionTextView.setText(version);

        // The year comes from DateUtils when the screen is created, so the line is not fixed to
        // one year.
        copyrightTextView.setText("CopyRight @ " + DateUtils.getYearNow() + " Yxgames ,Inc");

        // The new-version hint stays hidden while the installed version compares equal to or above
        // the client version held in OtherData. compareVersion needs a non-null client version.
        if (GeneralUtils.compareVersion(getVersion(), OtherData.getInstance().getClientVersion()) >= 0) {
            hasNewVersion.setVisibility(View.GONE);
        } else {
            hasNewVersion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler serves all six clickable views and dispatches on the view id.
     */
    @OnClick({R.id.privacy_terms, R.id.add_evaluate, R.id.suggest_feedback, R.id.check_update, R.id.use_protocol, R.id.top_back})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.check_update:
                // Nothing is shown here; the outcome is handled in UpdateUI under SERVICE_OTHER
                // and CMD_VERSION.
                OtherService.getInstance().checkVersion(this);
                break;
            case R.id.suggest_feedback:
                Intent intent = new Intent(this, FeedbackActivity.class);
                // The extra carries the suggest type under the feedback type key for
                // FeedbackActivity to read.
                intent.putExtra(FeedbackConst.PARAM_TYPE, FeedbackConst.TYPE_SUGGEST);
                startActivity(intent);
                break;
            case R.id.use_protocol:
                //协议
                Intent protocolIntent = new Intent();
                // Both page links are absolute URLs made by joining BASE_URL with a page path,
                // handed to whichever app handles the VIEW action.
                protocolIntent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(AuctionBaseConst.BASE_URL + AuctionBaseConst.PROTOCOL_HTML);
                protocolIntent.setData(uri);
                startActivity(protocolIntent);
                break;
            case R.id.privacy_terms:
                //隐私条款
                Intent privacyIntent = new Intent();
                privacyIntent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(AuctionBaseConst.BASE_URL +
                        AuctionBaseConst.PRIVACY_HTML);
                privacyIntent.setData(content_url);
                startActivity(privacyIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void UpdateUI(AuctionBaseEnum service, Object cmd) {
        switch (service) {
            case SERVICE_OTHER:
                switch ((OtherEnum) cmd) {
                    case CMD_VERSION:
                        // This is the same test as the hint in initView: a result below zero opens
                        // the update dialog, and equal or newer shows the no-update tip.
                        if (GeneralUtils.compareVersion(getVersion(), OtherData.getInstance().getClientVersion()) >= 0) {
                            GeneralUtils.showErrorTip(this, R.string.error_no_update_version);
                        } else {
                            versionDialog();
                        }
                        break;
                }
                break;
        }
    }
}
