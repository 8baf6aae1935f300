package com.obletec.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obletec.free.game.GameSettings;
import com.obletec.free.game.MainApp;
import com.obletec.free.game.uieffects.ParticleSystem;
import com.obletec.free.game.uieffects.TextEffectManager;
import com.obletec.free.rendering.RenderManager;
import com.obletec.free.resources.MusicManager;

/**
 * The Activity that starts the game: one KeySurfaceView drawn and touched through GlRenderer.
 */
public class MainWindow extends Activity {

	static {
		System.loadLibrary("game");
	}

	KeySurfaceView mView;
	GlRenderer mRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A launch in a process that ran the game before starts from scratch.
		MainApp.Reset();
		RenderManager.Reset();
		GameSettings.reset();
		TextEffectManager.reset();
		ParticleSystem.reset();
		RenderManager.initialize(getApplicationContext());

		mView = new KeySurfaceView(this);
		mRenderer = new GlRenderer(this);
		mView.setRenderer(mRenderer);
		mView.setOnTouchListener(mRenderer);

		// BACK reaches KeySurfaceView.onKeyDown only while the view has the focus.
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		setContentView(mView);
		mView.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
		MainApp.getInstance().pause();
		MusicManager.getInstance().pause();
		// The surface is made again on return: only textures and music are restored then.
		mRenderer.ReloadTextures(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		MainApp.getInstance().unpause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1) {
			return null;
		}
		// 1 is the exit dialog that BACK opens.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.str_exit)
				.setMessage(R.string.str_areyousure)
				.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}
}
