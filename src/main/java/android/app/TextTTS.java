/*
 * Wraps the platform TextToSpeech engine. The first call to either TextToSpeech overload creates
 * the engine with this object as its init listener. Texts sent before onInit reports SUCCESS are
 * queued and then spoken in arrival order. If init fails, the queued texts are dropped.
 */
package android.app;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

public class TextTTS implements TextToSpeech.OnInitListener{

    /**
     * Points at this instance, so the engine's init result arrives in onInit.
     */
    private TextToSpeech.OnInitListener mOnInitListener=this;
    
    private TextToSpeech tts = null;

    // Until onInit reports the engine ready, texts wait here with their queue mode.
    private boolean ready = false;
    private final List<Object[]> pending = new ArrayList<>();
   
    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        for (Object[] text : pending) {
            // The boxed queue mode is unboxed here, and speak gets null params and a null
            // utterance id.
            if (ready) tts.speak((String) text[0], (Integer) text[1], null, null);
        }
        pending.clear();
    }


    
    
   
    
    public void TextToSpeech(Context context,String text,boolean language,float pitch,float speechRate,int queue_mode){
 
    // The engine is created once and reused, so it keeps the Context from the first call.
    if(tts == null)
	    	tts = new TextToSpeech(context,mOnInitListener);
	    tts.setPitch(pitch);
	  tts.setSpeechRate(speechRate);
	  if (ready) tts.speak(text, queue_mode, null, null);
	  else pending.add(new Object[] {text, queue_mode});
	   
	    }
	
	public void TextToSpeech(Context context,String text,boolean language,int queue_mode){
		 if(tts == null)
			 
			    	tts = new TextToSpeech(context,mOnInitListener); 
			    
			   // Pitch and rate are reset to 1, the normal values, which replaces whatever an
			   // earlier call set.
			   tts.setPitch(1);

			    tts.setSpeechRate(1);
				   if (ready) tts.speak(text, queue_mode, null, null);
				   else pending.add(new Object[] {text, queue_mode});
		
	}

}
