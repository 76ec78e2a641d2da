/*
 * A TextView that counts up to a number. setText(CharSequence, Handler) parses the target and
 * posts a Runnable on the given handler. Every 50 ms the Runnable raises the shown value by a
 * tenth of the target, then shows the exact target and stops.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoNumber extends TextView{
    protected static final String TAG = "AutoNumber";
    private Handler handler;
    int oldnum;
    int newnum;
    Runnable r = null;
    
    public  AutoNumber(Context context,Handler handler)
    {               
         super(context);             
    }     
    
    public AutoNumber(Context context, AttributeSet attrs) {
        super(context, attrs);  
    }
    
    public AutoNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
   
    @Override
    public CharSequence getText(){
        return super.getText();
    }
    
    /**
     * text must parse as an int. Each step adds newnum/10, and values under 10 show at once.
     */
    public void setText(CharSequence text,Handler myHandler)
    {             
         // A count still running stops, so only this one advances the number.
         if (handler != null) handler.removeCallbacks(r);
         handler = myHandler;
         oldnum = 0;
         // By this point any earlier count is stopped and the handler replaced, even if parsing
         // throws.
         newnum = Integer.parseInt(text.toString());
         r = new Runnable(){

             public void run()
             {                 
                 // Example: a target of 35 steps by 3, showing 3, 6, up to 33 at 50 ms intervals;
                 // then 36 overshoots, so 35 is shown and posting stops. A negative target also
                 // takes this branch.
                 if(newnum < 10){
                    oldnum = newnum;
                 }else{
                     oldnum += newnum/10;
                 }
                 if(oldnum < newnum){
                     // This is TextView's one-argument setText, not the counting method.
                     setText(String.valueOf(oldnum));
                     handler.postDelayed(r, 50);
                 }else{
                     oldnum = newnum;
                     setText(String.valueOf(oldnum));
                     handler.removeCallbacks(r);
                 }
             }

         };
         handler.postDelayed(r, 50);
    }
}
