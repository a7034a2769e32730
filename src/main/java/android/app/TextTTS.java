package android.app;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class TextTTS implements TextToSpeech.OnInitListener{

    private TextToSpeech.OnInitListener mOnInitListener=null;
    
    private TextToSpeech tts = null;
   
   
    @Override
    public void onInit(int States) {
        
    }


    
    
   
    
    public void TextToSpeech(Context context,String text,boolean language,float pitch,float speechRate,int queue_mode){
 
    // The engine is created once and then reused, so only the context from the first call to
    // either overload is used.
    if(tts == null)
	    	tts = new TextToSpeech(context,mOnInitListener);
	    tts.setPitch(1);
	  tts.setSpeechRate(1);
	  tts.speak(text, queue_mode, null, null);
	   
	    }
	
	public void TextToSpeech(Context context,String text,boolean language,int queue_mode){
		 if(tts == null)
			 
			    	tts = new TextToSpeech(context,mOnInitListener); 
			    
			   tts.setPitch(1);

			    tts.setSpeechRate(1);
				   // 1 is TextToSpeech.QUEUE_ADD, so this text waits behind earlier speech.
				   tts.speak(text, 1, null, null);
		
	}

}
