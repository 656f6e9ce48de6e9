/*
 * Turns the state of a note attachment download into DownloadState changes and on-screen progress
 * for the owning NoteCheckActivity. onListChanged reads the activity's fileTask, or its voiceTask
 * when no file task exists, and maps the current state code to UI work posted on activity.handler.
 * onProgressUpdate instead hands a ReloadRunnable to runOnUiThread. The other MessageListener
 * callbacks are empty, so those events change nothing here.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.graphics.BitmapFactory;

import com.obvalin.feiliao.cache.MessageListener;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

final class NoteCheckListener implements MessageListener
{
    /**
     * The activity whose tasks, note, views, handler and state field this listener reads and
     * writes.
     */
    final NoteCheckActivity activity;

    NoteCheckListener(NoteCheckActivity noteCheckActivity)
    {
        activity = noteCheckActivity;
    }

    @Override
    public final void onContentChanged()
    {
    }

    @Override
    public final void onTextUpdated(String message)
    {
    }

    @Override
    public final void onListChanged()
    {
        // The file task takes priority: when both tasks are set, only the file task's state is
        // examined for this event.
        if (activity.fileTask != null)
        {
            // Codes not listed fall to default and change nothing. These codes are separate from
            // the voice-task switch below, where 5 and 6 are handled differently.
            switch (activity.fileTask.getState())
            {
                case 5:
                    // Unlike the other cases, the state is set directly on the calling thread
                    // rather than inside a posted Runnable; only the bitmap decode and display are
                    // posted.
                    activity.state = DownloadState.Default;
                    // The file path wins. The output path is used only for sub-type 1 and only when
                    // that file exists. Otherwise no bitmap is set.
                    if(activity.fileTask.getFilePath() == null)
                    {
                        if(activity.note.getPieceType() == 1 && NoteCheckActivity.fileExists(activity.fileTask.getOutputPath()))
                            activity.handler.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    // The path is read again and decoded when the Runnable runs on
                                    // the handler's thread, not when it is posted.
                                    activity.annexView.setImageBitmap(BitmapFactory.decodeFile(activity.fileTask.getOutputPath(), BitmapUtils.getDecodeOptions()));
                                }
                            });
                    } else
                    {
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                activity.annexView.setImageBitmap(BitmapFactory.decodeFile(activity.fileTask.getFilePath(), BitmapUtils.getDecodeOptions()));
                            }
                        });
                    }
                    break;

                case 6:
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // DismissDialogRunnable is run inline here, inside the posted
                            // Runnable, before the state and progress are updated; progress 42,
                            // for example, sets the bar to 42 and the label to "42%".
                            new DismissDialogRunnable(activity).run();
                            activity.state = DownloadState.DownLoading;
                            activity.progressBar.setProgress(activity.fileTask.getProgress());
                            activity.progressNumView.setText((new StringBuilder(String.valueOf(activity.fileTask.getProgress()))).append("%").toString());
                        }
                    });
                    break;

                case 8:
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The progress is hidden before state becomes End.
                            NoteCheckActivity.hideProgress(activity);
                            activity.state = DownloadState.End;
                        }
                    });
                    break;

                case 9:
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The progress is hidden before state becomes Failed.
                            NoteCheckActivity.hideProgress(activity);
                            activity.state = DownloadState.Failed;
                        }
                    });
                    break;

                default:
                    break;
            }
        }
        else if (activity.voiceTask != null)
        {
            // Reached only when there is no file task. The voice task uses its own codes: 4
            // updates progress, while 5 and 6 go to the end and failed runnables, which take this
            // listener rather than the activity.
            switch (activity.voiceTask.getState())
            {
                case 4:
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            activity.state = DownloadState.DownLoading;
                            activity.progressBar.setProgress(activity.voiceTask.getProgress());
                            activity.progressNumView.setText((new StringBuilder(String.valueOf(activity.voiceTask.getProgress()))).append("%").toString());
                        }
                    });
                    break;

                case 5:
                    activity.handler.post(new SetEndStatusRunnable(this));
                    break;

                case 6:
                    activity.handler.post(new SetFailedStatusRunnable(this));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final void onItemAdded(int index)
    {
    }

    @Override
    public final void onProgressUpdate()
    {
        // Unlike onListChanged, this goes through runOnUiThread, which runs the ReloadRunnable at
        // once when already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new ReloadRunnable(this));
    }

    @Override
    public final void onErrorMessage(String message)
    {
    }

    @Override
    public final void onMessageFinished(String message)
    {
    }

    @Override
    public final void onMessageSaved()
    {
    }

    @Override
    public final void onCleared()
    {
    }

    @Override
    public final void onMessageSent(long quota)
    {
    }

    @Override
    public final void onFileUpdated(String message)
    {
    }
}
