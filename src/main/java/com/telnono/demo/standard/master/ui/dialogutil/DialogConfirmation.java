/*
 * Shows a full-screen, non-cancelable confirmation dialog with either one OK button or a pair of
 * buttons, chosen by ALERT_DIALOG_TYPE. Creating an instance builds the views and shows the dialog
 * at once, scaling and fading the message container in. A button click records an
 * ALERT_DIALOG_BUTTON_TYPE and calls dismiss, which plays the reverse animation. When that
 * animation ends, the abstract handleClick receives the recorded button and the underlying dialog
 * closes, so subclasses only supply handleClick.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;

public abstract class DialogConfirmation extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    public enum ALERT_DIALOG_BUTTON_TYPE{ALERT_DIALOG_OK,ALERT_DIALOG_RIGHT,ALERT_DIALOG_LEFT,ALERT_DIALOG_SETTINGS,ALERT_DIALOG_CLOSE,ALERT_DIALOG_TAKE_PHOTO,ALERT_DIALOG_CHOOSE_PHOTO};
    /**
     * Set by onClick just before dismiss and read when the disappearance animation ends; it stays
     * null if the dialog is dismissed without a click.
     */
    private ALERT_DIALOG_BUTTON_TYPE buttonClicked;
    public enum ALERT_DIALOG_TYPE {ALERT_DIALOG_TYPE_YN,ALERT_DIALOG_TYPE_SETTINGS,ALERT_DIALOG_TYPE_GENERAL_OK,ALERT_DIALOG_TYPE_PHOTO};
    private ALERT_DIALOG_TYPE type;
    private String message;
    private String title;

    private TextView textViewTitle;
    private TextView textViewMessage;
    private TextView topButton;
    private TextView bottomButton;
    private TextView singleButton;
    private LinearLayout messageLayout;
    private LinearLayout twoButtonHolder;
    
    private ValueAnimator appearance;
    private ValueAnimator disappearance;

    private String topButtonMessage;
    private String bottomButtonMessage;
    private String okMessage;


    /**
     * okButtonMessage is used only by the GENERAL_OK type and falls back to "Ok" when null;
     * topButtonMessage and bottomButtonMessage are read only by the YN type, each falling back to
     * a string resource when null.
     */
    public DialogConfirmation(Context context, String title,String message,String okButtonMessage,String topButtonMessage,String bottomButtonMessage, ALERT_DIALOG_TYPE type)
    {
        super(context, R.style.dialogProgressAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before initViews, since findViewById only finds views once
        // the layout is in place.
        setContentView(R.layout.dialog_confirmation);

        this.context = context;
        
        // The window is stretched to the whole screen so that the background drawable set below
        // covers all of it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        
        this.message = message;
        this.title = title;
        this.type = type;

        okMessage = okButtonMessage;
        this.topButtonMessage = topButtonMessage;
        this.bottomButtonMessage = bottomButtonMessage;

        // The system dim is turned off, and the window's own background drawable shades the screen
        // instead.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
        // Neither back presses nor outside touches close the dialog, so the user leaves it through
        // a button, which routes through dismiss and handleClick.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // initViews must run before show, because show starts the appearance animator that
        // initViews creates.
        initViews();
        show();
    }

    private void initViews()
    {
        messageLayout = (LinearLayout)findViewById(R.id.layoutDialogConfirmationContainer);
        textViewTitle = (TextView)findViewById(R.id.textViewAlertDialogTitle);
        textViewMessage = (TextView)findViewById(R.id.textViewConfirmationMessage);
        twoButtonHolder = (LinearLayout)findViewById(R.id.layoutAlertDialogTwoButtonsHolder);

        topButton = (TextView)findViewById(R.id.textViewConfirmationTop);
        topButton.setOnClickListener(this);
        bottomButton = (TextView)findViewById(R.id.textViewConfirmationBottom);
        bottomButton.setOnClickListener(this);

        singleButton = (TextView)findViewById(R.id.textViewConfirmationGeneral);
        singleButton.setOnClickListener(this);
        
        textViewMessage.setText(message);
        textViewTitle.setText(title);
        
        // Exactly one button set ends up visible: GENERAL_OK shows the single button and hides the
        // pair, while the other three types hide the single button and label the pair. PHOTO falls
        // into default, which only breaks.
        switch (type)
        {
            case ALERT_DIALOG_TYPE_GENERAL_OK:
                singleButton.setVisibility(View.VISIBLE);
                twoButtonHolder.setVisibility(View.GONE);
                singleButton.setText((okMessage == null)?"Ok":okMessage);
                break;
            case ALERT_DIALOG_TYPE_SETTINGS:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(context.getResources().getString(R.string.SETTINGS_TITLE));
                bottomButton.setText(context.getResources().getString(R.string.CANCEL));
                break;
            case ALERT_DIALOG_TYPE_YN:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText((bottomButtonMessage==null)? context.getResources().getString(R.string.YES): bottomButtonMessage);
                bottomButton.setText((topButtonMessage==null)? context.getResources().getString(R.string.NO): topButtonMessage);
            	break;
            case ALERT_DIALOG_TYPE_PHOTO:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(context.getResources().getString(R.string.GALLERY));
                bottomButton.setText(context.getResources().getString(R.string.PHOTO));
            default:
                break;   
        }
        
        // One animated value drives scale and alpha together, so at value 0.5 the container is
        // half size and half opaque; the accelerate interpolator makes it start slowly.
        appearance = ValueAnimator.ofFloat(0.0f,1.0f);
        appearance.setDuration(250);//ms
        appearance.setInterpolator(new AccelerateInterpolator());
        appearance.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            public void onAnimationUpdate(ValueAnimator animation){
                messageLayout.setScaleX((Float)animation.getAnimatedValue());
                messageLayout.setScaleY((Float)animation.getAnimatedValue());
                messageLayout.setAlpha((Float)animation.getAnimatedValue());
            }
        });
        
        // The same container properties run back from 1 to 0 over the same 250 ms.
        disappearance = ValueAnimator.ofFloat(1.0f,0.0f);
        disappearance.setDuration(250);//ms
        disappearance.setInterpolator(new AccelerateDecelerateInterpolator());
        disappearance.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            public void onAnimationUpdate(ValueAnimator animation){
                messageLayout.setScaleX((Float)animation.getAnimatedValue());
                messageLayout.setScaleY((Float)animation.getAnimatedValue());
                messageLayout.setAlpha((Float)animation.getAnimatedValue());
            }
        });
        // This end listener is registered here, before any listener that dismiss adds, so
        // handleClick is notified before the dialog itself is dismissed.
        disappearance.addListener(new Animator.AnimatorListener(){
            public void onAnimationCancel(Animator animator) {}
            public void onAnimationEnd(Animator animator) {
                handleClick(buttonClicked);
            }
            public void onAnimationRepeat(Animator animator) {}
            public void onAnimationStart(Animator animator) {}
        });
    }

    public abstract void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonType);

    /**
     * Starts the scale-and-fade-in right after the window is shown.
     */
    public void show()
    {
        super.show();
        appearance.start();

    }

    /**
     * Rather than closing at once, this plays the disappearance animation and closes the dialog
     * when it ends. Each call registers one more end listener on the same animator.
     */
    public void dismiss(){

        disappearance.addListener(new Animator.AnimatorListener(){
            public void onAnimationCancel(Animator animator) {}
            public void onAnimationEnd(Animator animator) {
                // An IllegalArgumentException from the superclass dismiss is printed and
                // swallowed, so the end callback does not throw.
                try{
                DialogConfirmation.super.dismiss();
                }
                catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                
            }
            public void onAnimationRepeat(Animator animator) {}
            public void onAnimationStart(Animator animator) {}
            });
        disappearance.start();
    }
    
    /**
     * Routed through dismiss, so a cancel also animates out and reaches handleClick.
     */
    public void cancel(){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The button type depends on the dialog type. With SETTINGS, top gives
        // ALERT_DIALOG_SETTINGS and bottom ALERT_DIALOG_CLOSE. With PHOTO, top gives CHOOSE_PHOTO
        // and bottom TAKE_PHOTO. With any other type, top gives LEFT and bottom gives RIGHT.
        switch(v.getId())
        {
            case R.id.textViewConfirmationGeneral:
                buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_OK;
                break;
            case R.id.textViewConfirmationTop:
                if(type==ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_SETTINGS)buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_SETTINGS;
                else if(type==ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_PHOTO)buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_CHOOSE_PHOTO;
                else buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT;
                break;
            case R.id.textViewConfirmationBottom:
                if(type==ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_SETTINGS)buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_CLOSE;
                else if(type==ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_PHOTO)buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_TAKE_PHOTO;
                else buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_RIGHT;
                break;
            default:
                break;
        }
        // Every click, even one with an unmatched id, ends in dismiss, so handleClick runs once
        // the disappearance animation finishes.
        dismiss();
    }
}
