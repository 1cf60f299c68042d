package cn.org.bjca.sctelecom.UI;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;

public final class TimedToast {
	
	boolean showing;
	private Toast toast;
	private Timer timer=new Timer();
	private int durationMs=4000;
	private ToastManager manager;
	
	/**
	 * toast超时响应时间
	 */
	public TimedToast(ToastManager manager,Context context,String text){
		this.manager=manager;
		showing = false;
		toast=Toast.makeText(context, text, Toast.LENGTH_LONG);
	}
	/**
	 * 显示toast（长时），并在3秒后、显示结束前复位状态标记
	 */
	public final void show(){
		showing=true;
		// showing stays true from show until 3000 ms later (4000 minus 1000), when the Timer
		// thread clears it.
		timer.schedule(new ClearShowingTask(this), durationMs-1000);
		toast.show();
	}
	
	public final boolean isShowing(){
		return this.showing;
	}
}
