/*
 * Starts a Timer whose task first runs 5000 ms after construction and cancels itself on that run
 * in both branches; cancel() stops the Timer.
 */
package im.skype;

import im.MessengerInterface;

import java.util.Timer;
import java.util.TimerTask;

public class SkypeTimeoutCheckThread {
  Timer timer;
  int timeout = 5000;
  MessengerInterface mi = null;
  
  public SkypeTimeoutCheckThread(MessengerInterface messengerInterface) {
	mi = messengerInterface;
    timer = new Timer();
    timer.schedule(new SkypeTimeoutCheckTimer(), timeout, timeout);
  }

  public void cancel() {
      if (timer != null){
        timer.cancel();
      }
      timer= null;
  }


  class SkypeTimeoutCheckTimer extends TimerTask {
    @Override
    public void run() {

    	if(mi.isActive()){
    		// Inside the task this cancel() is TimerTask.cancel, so only the task stops, not the
    		// Timer.
    		cancel();
    		return;
        } else {
            cancel();
            return ;
        }
    }
  }
 
}
