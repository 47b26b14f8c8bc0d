package norbevel.bodyshapeeditor.photoeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

/**
 * A sticker category opened from the launch carousel: its banner and sticker count. Download runs
 * DownloadStickerActivity; when it is done a photo is picked, and the editor opens on it with the
 * category's sticker picker.
 */
public class DetailedStickerAdsActivity extends FileHandlerActivity {
    private static final int DOWNLOAD = 1;
    private static final int PICK_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_sticker_ads);
        Picasso.with(this).load(getIntent().getStringExtra(AppUtils.KEY_STICKER_BANNER_URI)).into((ImageView) findViewById(R.id.sticker_banner));
        ((TextView) findViewById(R.id.sticker_count)).setText(getString(R.string.sticker_count, getIntent().getIntExtra(AppUtils.KEY_STICKER_COUNT, 0)));
        findViewById(R.id.sticker_download).setOnClickListener(v -> startActivityForResult(new Intent(this, DownloadStickerActivity.class), DOWNLOAD));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == DOWNLOAD) {
            pickPhoto(PICK_PHOTO);
        } else if (requestCode == PICK_PHOTO && data != null) {
            startActivity(editorIntent(data.getData()).putExtra("sticker_category", getIntent().getIntExtra(AppUtils.KEY_STICKER_CAT_ID, 0)));
        }
    }
}
