/*
 * Shows a home screen of menu entries as horizontally scrolling pages, eight per page in
 * two-column drag grids, and opens the screen each tapped entry maps to. onCreate loads the
 * menu_name array into lstDate, init sets up the views and page margins, initData splits lstDate
 * into per-page lists, and addGridView builds one DragGrid per page whose adapter reads that
 * page's list. Drag callbacks swap or blank out entries in lists in place, and a hard shake calls
 * CleanItems to repack the remaining entries and rebuild every page. Taps go through LoadThread,
 * whose notice path hands a network result to mHandler on the UI thread, and onResume shows
 * accumulated data traffic kept in shared preferences.
 */
package com.quabevia.ict.xsgj.standard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevia.ict.xsgj.standard.adapter.DateAdapter;
import com.quabevia.ict.xsgj.standard.service.GetGPSService;
import com.quabevia.ict.xsgj.standard.thread.CheckVersionTask;
import com.quabevia.ict.xsgj.standard.util.Configure;
import com.quabevia.ict.xsgj.standard.util.HttpCommunication;
import com.quabevia.ict.xsgj.standard.view.CustomAlertDialog;
import com.quabevia.ict.xsgj.standard.view.DragGrid;
import com.quabevia.ict.xsgj.standard.view.MyProgressDialog;
import com.quabevia.ict.xsgj.standard.view.ScrollLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 
 * @description 主界面
 * 
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class MainActivity extends Activity
{
	// Items per page; with two grid columns a full page is four rows, and initData uses it to
	// compute the page count.
	public static final int PAGE_SIZE = 8; // 每屏的数据个数

	// 存放控件
	private ScrollLayout lst_views; // 滑屏
	// One grid per page, indexed by page number; addGridView appends and then reads back index i,
	// so this list must be empty or reset before page 0 is built.
	private ArrayList<DragGrid> gridviews = new ArrayList<DragGrid>(); // 每屏的PAGE_SIZE个数据
	private DragGrid gridView; // 需要拖动的GridView
	private LinearLayout linear; // 存放拖动GridView的容器
	private LinearLayout.LayoutParams param; // 每屏的布局大小
	private ImageButton add, delete, setting, download, recommend; // 主页工具栏
	private RelativeLayout relate; // 主页填充布局
	private TextView tv_page; // 当前页下标
	private TextView tv_flow; // 使用流量情况

	// Per-page slices of lstDate, edited in place by the drag callbacks; a deleted item becomes a
	// null slot so the page keeps its size.
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>(); // 每页的数据源
	// Flat list of all entry names, from which initData rebuilds lists.
	private ArrayList<String> lstDate = new ArrayList<String>(); // 总数据源

	// Shared preferences file that holds the stored traffic total and the isShutDown flag.
	private static final String PREFS_NAME = "MyUserInfo"; // 用户信息
	private String power_code;

	private ImageView delImage; // 删除控件
	private Animation down, up; // 删除动画效果

	private CustomAlertDialog customAd;

	// Set while a shake-triggered clean runs so the sensor callback keeps counting instead of
	// triggering again; CleanItems clears it at the end.
	private boolean isClean = false; // 控制猛摇手机的重复执行次数
	// Counts alternating strong positive and negative acceleration readings; ten of them trigger a
	// clean.
	private int rockCount = 0;

	private TranslateAnimation left; // 动画效果
	private TranslateAnimation right;

	private ImageView runImage;

	private Vibrator vibrator;
	private SensorManager sm;
	private SensorEventListener lsn;

	private String[] menuname; // 主页数据源名称
	private Dialog myDialog;

	// Used as Message.what so mHandler can tell a company notice result from other messages.
	private final int LOAD_COMPANY_NOTICE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The launching intent must carry extras; power_code later decides which path LoadThread
		// takes for the third menu entry.
		power_code = getIntent().getExtras().getString("power_code");

		// Runs on its own thread so onCreate does not wait for it.
		new Thread(new CheckVersionTask(MainActivity.this)).start();

		// 添加数据源
		menuname = MainActivity.this.getResources().getStringArray(
				R.array.menu_name);

		for (int i = 0; i < menuname.length; i++)
		{
			lstDate.add(menuname[i]);
		}

		// 初始化控件
		init();
		// 初始化数据源
		initData();

		// Must come after init, which prepares param and lst_views, and after initData, which sets
		// countPages and fills lists.
		for (int i = 0; i < Configure.countPages; i++)
		{
			lst_views.addView(addGridView(i));
		}

		// 设置分页监听器
		lst_views.setPageListener(new ScrollLayout.PageListener()
		{
			public void page(int page)
			{
				setCurPage(page);
			}
		});

		runImage = (ImageView) findViewById(R.id.run_image);

		// 加载移动动画
		runAnimation();

		delImage = (ImageView) findViewById(R.id.dels);

		// Returns false so the long press is not consumed here.
		relate.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				return false;
			}
		});

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		final Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		lsn = new SensorEventListener()
		{
			public void onSensorChanged(SensorEvent e)
			{
				if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				{
					// Counting continues until ten readings are recorded; the next event after
					// that falls to the else branch and triggers the clean.
					if (isClean || rockCount < 10)
					{
						float newX = e.values[0]; // 获得x轴的变化
						float newY = e.values[1]; // 获得y轴的变化
						float newZ = e.values[2]; // 获得z轴的变化
						// 正负方向交替超过阈值时计为一次摇动
						if (((newX >= 18) || (newY >= 20) || (newZ) >= 20)
								&& (rockCount % 2 == 0))
						{
							rockCount++;
						}
						else if (((newX <= -18) || (newY <= -20) || (newZ <= -20))
								&& (rockCount % 2 == 1))
						{
							rockCount++;
						}
					}
					else
					{
						// Resets the counter before cleaning, so the next shake starts from zero.
						isClean = true;
						rockCount = 0;
						vibrator.vibrate(100);
						CleanItems();
					}

				}
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{

			}
		};

		// Listener stays registered until onDestroy unregisters it.
		sm.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);

		Bundle bundle = MainActivity.this.getIntent().getExtras();
		String location_type = bundle.getString("location_type");
		bundle.getString("notice");

		// GPS settings and the GPS service start only when the location type equals this fixed
		// string; the service starts even if the user leaves GPS off.
		if ("\u7cbe\u5b9a\u4f4d".equals(location_type))
		{
			openGPSSettings();
			startService(new Intent(this, GetGPSService.class));
		}
	}

	/**
	 * 初始化控件
	 */
	public void init()
	{
		tv_flow = (TextView) findViewById(R.id.tv_flows);

		download = (ImageButton) findViewById(R.id.download);
		recommend = (ImageButton) findViewById(R.id.recommend);
		setting = (ImageButton) findViewById(R.id.setting);
		delete = (ImageButton) findViewById(R.id.delete);
		add = (ImageButton) findViewById(R.id.add);
		runImage = (ImageView) findViewById(R.id.run_image);

		// A value from 0 to 999 taken modulo 3 gives 0, 1 or 2, picking one of three backgrounds.
		int ran = (int) (Math.random() * 1000) % 3;

		switch (ran)
		{
		case 0:
			runImage.setBackgroundResource(R.drawable.default_homebg);
			break;
		case 1:
			runImage.setBackgroundResource(R.drawable.default_homebg1);
			break;
		case 2:
			runImage.setBackgroundResource(R.drawable.default_homebg2);
			break;
		}

		// Of the toolbar buttons only setting stays visible; the others are hidden and just show a
		// toast if tapped.
		download.setVisibility(View.GONE);
		download.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Toast.makeText(MainActivity.this, "\u6b63\u5728\u5f00\u53d1\u4e2d...",
						Toast.LENGTH_SHORT).show();
			}
		});

		recommend.setVisibility(View.GONE);
		recommend.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Toast.makeText(MainActivity.this, "\u6b63\u5728\u5f00\u53d1\u4e2d...",
						Toast.LENGTH_SHORT).show();
			}
		});

		setting.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SystemConfigure.class);
				startActivity(intent);
			}
		});

		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// 删除
				Toast.makeText(MainActivity.this, "\u6b63\u5728\u5f00\u53d1\u4e2d...",
						Toast.LENGTH_SHORT).show();
			}
		});

		add.setVisibility(View.GONE);
		add.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Toast.makeText(MainActivity.this, "\u6b63\u5728\u5f00\u53d1\u4e2d...",
						Toast.LENGTH_SHORT).show();
			}
		});

		relate = (RelativeLayout) findViewById(R.id.relate);
		lst_views = (ScrollLayout) findViewById(R.id.views);

		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_page.setText("1");
		// 初始化Configure类
		Configure.init(this);

		// 每屏的布局属性
		param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// 测试不同分辨率的手机方案

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

		// Margins are chosen only for exact widths 1080, 480, 960 and 720, or for anything wider
		// than 1080; other widths, such as 800, fall through to the 20 and 100 default.
		if (displaysMetrics.widthPixels == 1080)
		{
			param.leftMargin = 70;
			param.rightMargin = 150;
		}
		else if (displaysMetrics.widthPixels == 480)
		{
			param.leftMargin = 20;
			param.rightMargin = 100;
		}
		else if (displaysMetrics.widthPixels == 960)
		{
			param.leftMargin = 55;
			param.rightMargin = 120;
		}
		else if (displaysMetrics.widthPixels == 720)
		{
			param.leftMargin = 45;
			param.rightMargin = 120;
		}
		else if (displaysMetrics.widthPixels > 1080)
		{
			param.leftMargin = 80;
			param.rightMargin = 150;
		}
		else
		{
			param.leftMargin = 20;
			param.rightMargin = 100;
		}

		// gridView is still null on the first call from onCreate, so existing pages are cleared
		// only once a grid has been built.
		if (gridView != null)
		{
			lst_views.removeAllViews();
		}
	}

	/**
	 * 初始化数据源
	 */
	public void initData()
	{
		// 总的页数
		Configure.countPages = (int) Math.ceil(lstDate.size()
				/ (float) PAGE_SIZE);
		lists = new ArrayList<ArrayList<String>>();

		for (int i = 0; i < Configure.countPages; i++)
		{
			lists.add(new ArrayList<String>());
			// The upper bound is capped at lstDate.size() so the last page can be partly filled.
			for (int j = i * PAGE_SIZE; j < ((i + 1) * PAGE_SIZE > lstDate
					.size() ? lstDate.size() : (i + 1) * PAGE_SIZE); j++)
			{
				lists.get(i).add(lstDate.get(j));
			}
		}

	}

	/**
	 * 清除数据
	 */
	public void CleanItems()
	{
		// Rebuilds the flat list from every page, dropping null slots left by deletions and
		// entries equal to "none", so remaining items close the gaps.
		lstDate = new ArrayList<String>();
		for (int i = 0; i < lists.size(); i++)
		{
			for (int j = 0; j < lists.get(i).size(); j++)
			{
				if (lists.get(i).get(j) != null
						&& !lists.get(i).get(j).equals("none"))
				{
					lstDate.add(lists.get(i).get(j).toString());
				}
			}
		}

		// Recomputes countPages and lists from the repacked data; for example, 8 plus 4 entries
		// with one deleted give 11 entries, still 2 pages but with 3 on the second.
		initData();
		lst_views.removeAllViews();
		// Reset so that addGridView's index i again lines up with the newly added grid.
		gridviews = new ArrayList<DragGrid>();

		for (int i = 0; i < Configure.countPages; i++)
		{
			lst_views.addView(addGridView(i));
		}

		isClean = false;

		// Always returns to the first page, since the old page may no longer exist.
		lst_views.snapToScreen(0);

	}

	/**
	 * 分页
	 * 
	 * @return
	 */
	public LinearLayout addGridView(int i)
	{
		// linear and gridView are overwritten on each call, so after the loop they point at the
		// last page built.
		linear = new LinearLayout(this);

		gridView = new DragGrid(this);

		// The adapter wraps this page's list directly, so in-place edits to lists show after
		// notifyDataSetChanged.
		gridView.setAdapter(new DateAdapter(MainActivity.this, lists.get(i)));
		gridView.setNumColumns(2); // 设置数据分几列
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);

		gridView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Each cell's tag holds the entry name that LoadThread compares against menuname.
				LoadThread(view.getTag().toString());
			}
		});

		gridView.setSelector(R.anim.grid_light);

		gridView.setPageListener(new DragGrid.G_PageListener()
		{

			public void page(int cases, int index)
			{
				switch (cases)
				{
				// Case 0 switches page; isChangingPage is cleared 800 ms later, after the page
				// snap starts.
				case 0:
					lst_views.snapToScreen(index);
					setCurPage(index);
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							Configure.isChangingPage = false;
						}
					}, 800);

					break;
				// Cases 1 to 5 drive the delete icon: show it, darken it when over it, restore it,
				// hide it, or hide it and delete the dragged item.
				case 1:
					delImage.setBackgroundResource(R.drawable.del);
					delImage.setVisibility(View.VISIBLE);
					delImage.startAnimation(up);
					break;
				case 2:
					delImage.setBackgroundResource(R.drawable.del_check);
					Configure.isDelDark = true;
					break;
				case 3:
					delImage.setBackgroundResource(R.drawable.del);
					Configure.isDelDark = false;
					break;
				case 4:
					// The down animation's end listener in runAnimation sets the icon to GONE.
					delImage.startAnimation(down);
					break;
				case 5:
					delImage.startAnimation(down);
					// Inserts null at the item's index and removes the shifted original, replacing
					// it in place. For example, [A,B,C,D] with removeItem 2 becomes [A,B,null,C,D]
					// and then [A,B,null,D].
					lists.get(Configure.curentPage).add(Configure.removeItem,
							null);
					lists.get(Configure.curentPage)
							.remove(Configure.removeItem + 1);
					((DateAdapter) gridviews.get(Configure.curentPage)
							.getAdapter()).notifyDataSetChanged();
					break;
				}
			}

		});

		gridView.setOnItemChangeListener(new DragGrid.G_ItemChangeListener()
		{

			public void change(int from, int to, int back)
			{
				// Swaps the item at from on page curentPage - back with the item at to on the
				// current page, using insert-then-remove so list sizes never change. For example,
				// same page with back 0, from 0 and to 2 turns [A,B,C] into [C,B,C], then [C,B,A].
				String str = lists.get(Configure.curentPage - back).get(from);
				lists.get(Configure.curentPage - back).add(from,
						lists.get(Configure.curentPage).get(to));
				lists.get(Configure.curentPage - back).remove(from + 1);
				lists.get(Configure.curentPage).add(to, str);
				lists.get(Configure.curentPage).remove(to + 1);

				((DateAdapter) gridviews.get(Configure.curentPage - back)
						.getAdapter()).notifyDataSetChanged();
				((DateAdapter) gridviews.get(Configure.curentPage).getAdapter())
						.notifyDataSetChanged();
			}

		});
		gridviews.add(gridView);
		// Reads back the grid just appended, which is the one at index i only when pages are built
		// in order from 0.
		linear.addView(gridviews.get(i), param);
		return linear;
	}

	/**
	 * 加载动画效果
	 */
	public void runAnimation()
	{
		// down and up must exist before any drag callback uses them; onCreate calls this before
		// any grid can fire.
		down = AnimationUtils.loadAnimation(this, R.anim.del_down);
		up = AnimationUtils.loadAnimation(this, R.anim.del_up);

		down.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				delImage.setVisibility(View.GONE);
			}
		});

		// right slides runImage left by one parent width over 50 s and left slides it back;
		// fillAfter holds each end position, and each animation's end starts the other, so the
		// image moves back and forth endlessly.
		right = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		left = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		right.setDuration(50000);
		left.setDuration(50000);
		right.setFillAfter(true);
		left.setFillAfter(true);
		right.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				runImage.startAnimation(left);
			}
		});
		left.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				runImage.startAnimation(right);
			}
		});

		// runImage must already be set, which onCreate does just before calling this method.
		runImage.startAnimation(right);
	}

	/**
	 * @Description 显示当前页面
	 * @param page
	 * 
	 */
	public void setCurPage(final int page)
	{
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_in);
		anim.setAnimationListener(new AnimationListener()
		{

			public void onAnimationEnd(Animation animation)
			{
				// Pages are zero-based while the label is one-based, so page 2 displays "3"; the
				// text changes only after the scale_in animation ends.
				tv_page.setText(String.valueOf(page + 1));
				tv_page.startAnimation(AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.scale_out));
			}

			public void onAnimationRepeat(Animation animation)
			{

			}

			public void onAnimationStart(Animation animation)
			{

			}

		});
		tv_page.startAnimation(anim);
	}

	/**
	 * 加载页面
	 * 
	 * @param menuItem
	 *            所指类别
	 */
	protected void LoadThread(String menuItem)
	{

		// Selection is by position in the menu_name array. It needs at least twelve entries, and
		// the order of items in the array decides which screen opens.
		if (menuname[0].equals(menuItem))
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, LocateActivity.class);
			startActivity(intent);
		}

		// Each check is a separate if, so a tag matching more than one entry starts each matching
		// screen.
		if (menuname[1].equals(menuItem))
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SigninActivity.class);
			startActivity(intent);
		}

		if (menuname[2].equals(menuItem))
		{
			// Only power code "100" loads notices in the background before showing them; any other
			// code opens CompanyNoticeActivity directly.
			if ("100".equals(power_code)) // 100为系统管理员角色编号
			{
				myDialog = MyProgressDialog.createLoadingDialog(
						MainActivity.this, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
				myDialog.setCancelable(true);
				myDialog.show();

				// 获取最新公司通知信息
				Thread mThread = new Thread(new Runnable()
				{
					public void run()
					{
						// Whether the request succeeds or throws, a message carrying resultCode
						// and resultMsg is always sent, so mHandler can dismiss the loading
						// dialog.
						Message msg = new Message();
						Bundle bundle = new Bundle();
						try
						{
							msg.what = LOAD_COMPANY_NOTICE;
							Hashtable<String, String> paras = new Hashtable<String, String>();
							paras.put("functiontype", "getnotice");// 接口名
							paras.put(
									"session_username",
									((pubApplication) MainActivity.this
											.getApplication()).getUserName());// 用户名

							HttpCommunication httpCom = new HttpCommunication();
							// The third argument is a timeout of 10000 passed to
							// HttpCommunication.
							String strRet = httpCom.communication(
									"ServerServlet", paras, 10000);

							JSONObject json = new JSONObject(strRet);
							// The raw response is kept in the bundle so mHandler can forward it to
							// the notice screen.
							bundle.putString("strRet", strRet);
							bundle.putString("resultCode",
									json.getString("resultCode"));
							bundle.putString("resultMsg",
									json.getString("resultMsg"));
							msg.setData(bundle);
						}
						catch (Exception e)
						{
							// "-1" is not "00", so mHandler shows the load-failed toast for any
							// exception, including JSON parse errors.
							bundle.putString("resultCode", "-1");
							bundle.putString("resultMsg", e.getMessage());
							msg.setData(bundle);
						}
						mHandler.sendMessage(msg);
					}
				});

				mThread.setPriority(Thread.MAX_PRIORITY - 1);// 提高下载线程的优先级别
				mThread.start();
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, CompanyNoticeActivity.class);
				startActivity(intent);
			}
		}

		if (menuname[3].equals(menuItem))
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, CustomerActivity.class);
			startActivity(intent);
		}

		if (menuname[4].equals(menuItem))
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("flag", "b");

			intent.setClass(MainActivity.this, WorkPlanActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (menuname[5].equals(menuItem))
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, FormQueryActivity.class);
			startActivity(intent);
		}

		if (menuname[6].equals(menuItem))
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, PhotoUploadActivity.class);
			startActivity(intent);
		}

		if (menuname[7].equals(menuItem))
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("flag", "a");

			intent.setClass(MainActivity.this, WorkPlanUploadActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		if (menuname[8].equals(menuItem))
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SystemConfigure.class);
			startActivity(intent);
		}

		if (menuname[9].equals(menuItem))
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, DataUploadActivity.class);
			startActivity(intent);
		}

		if (menuname[10].equals(menuItem) || menuname[11].equals(menuItem))
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Entries 10 and 11 open the same screen, with an int flag of 1 or 2 telling which
			// entry was chosen; entries 4 and 7 instead pass string flags "b" and "a".
			bundle.putInt("flag", menuname[10].equals(menuItem) ? 1 : 2);

			intent.setClass(MainActivity.this, CustomerAddNewOldActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	// 打开GPS功能
	private void openGPSSettings()
	{
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// Returns without prompting when the GPS provider is already on.
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			return;
		}
		Toast.makeText(this, "\u8bf7\u5f00\u542fGPS\u6a21\u5757", Toast.LENGTH_SHORT).show();

		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);

		// Opens the system location settings with request code 0.
		startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
	}

	private long flow = 0;
	private TrafficStats trafficState;
	private DecimalFormat float_flow = new DecimalFormat("#0.00");

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					"com.quabevia.ict.xsgj.standard.activity",
					PackageManager.GET_ACTIVITIES);

			trafficState = new TrafficStats();

			// Adds this app's current receive plus transmit bytes, converted to KB by integer
			// division, to the stored total. For example, a stored 1000 plus 102400 bytes gives
			// 1100 KB, which is shown as 1100 / 1024 = 1.07 MB.
			flow = this.getFlow()
					+ ((TrafficStats.getUidRxBytes(ai.uid) + TrafficStats
							.getUidTxBytes(ai.uid)) / 1024);

			if (flow >= 1024)
			{
				tv_flow.setText("\u5df2\u4f7f\u7528\u6d41\u91cf\uff1a"
						+ float_flow.format(flow / (float) 1024) + "MB");
			}
			else
			{
				tv_flow.setText("\u5df2\u4f7f\u7528\u6d41\u91cf\uff1a" + flow + "KB");
			}

			// Runs only if the traffic lookup succeeded; on an exception the stack trace is
			// printed and the label and flag are left as they were.
			this.setIsShutDown(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Writes the flag synchronously with commit, in the same preferences file as the traffic
	// total.
	public void setIsShutDown(boolean isShutdown)
	{
		SharedPreferences sp = this.getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putBoolean("isShutDown", isShutdown);
		spEd.commit();
	}

	public void saveFlow(long flow)
	{
		SharedPreferences sp = this.getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putLong("flow", flow);
		spEd.commit();
	}

	// Returns the stored traffic total in KB, or 0 if nothing has been saved yet.
	public long getFlow()
	{
		SharedPreferences sp = this.getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		return sp.getLong("flow", 0);

	}

	/**
	 * 获取最新公司通知信息用handle
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			String resultCode = bundle.getString("resultCode");
			String resultMsg = bundle.getString("resultMsg");

			// "00" means success; a message containing the lb_notice_no text is shown as a toast
			// instead of opening the notice screen.
			if ("00".equals(resultCode))
			{
				if (resultMsg.contains(getResources().getString(
						R.string.lb_notice_no)))
				{
					Toast.makeText(MainActivity.this, resultMsg,
							Toast.LENGTH_LONG).show();
				}
				else
				{
					switch (msg.what)
					{
					case LOAD_COMPANY_NOTICE:
						Intent intent = new Intent();
						// Forwards the whole result bundle, including the raw response, and adds
						// the third menu name under "name".
						bundle.putString("name", menuname[2]);
						intent.putExtras(bundle);
						intent.setClass(MainActivity.this,
								CompanyNoticeFlipActivity.class);
						MainActivity.this.startActivity(intent);
						break;
					}
				}
			}
			else
			{
				Toast.makeText(MainActivity.this, "\u52a0\u8f7d\u5931\u8d25,\u8bf7\u91cd\u8bd5",
						Toast.LENGTH_LONG).show();
			}

			// Reached on every path, so the loading dialog opened in LoadThread is always
			// dismissed.
			myDialog.dismiss();
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the accelerometer callbacks registered in onCreate.
		sm.unregisterListener(lsn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean mRet = true;
		switch (keyCode)
		{
		// Back is consumed and shows a confirm dialog that cannot be cancelled; only the positive
		// button finishes the activity.
		case KeyEvent.KEYCODE_BACK:
			customAd = new CustomAlertDialog(this);
			customAd.setTitle("\u63d0\u793a");
			customAd.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417?");
			customAd.setOnPositiveButton("\u786e\u5b9a", new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
					customAd.dismiss();
				}

			});

			customAd.setOnNegativeButton("\u53d6\u6d88", new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					customAd.dismiss();
				}
			});
			customAd.setCancelable(false);
			customAd.show();
			break;
		default:
			// Other keys keep their default handling.
			mRet = super.onKeyDown(keyCode, event);
			break;
		}
		return mRet;
	}

}
