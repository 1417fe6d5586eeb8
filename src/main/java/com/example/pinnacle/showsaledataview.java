/*
 * Builds one sales summary row per branchid entry from parallel string arrays. getView parses the
 * row's figures and prorates monthly costs to period[i] days as value × days / 30. It adds 7% to
 * GP, the minimum and rent when their VAT type is "2", then works out the shortfall against the
 * minimum and the net profit. It also derives a 30-day projected sale, the average karaoke sale
 * per unit, the reward cost as a percentage of crane-machine sales and a win ratio. The results go
 * into labels, and rows are recycled through a ViewHolder kept in the row tag.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class showsaledataview extends ArrayAdapter<String> {

	private static final String DATE_FORMAT = "d/M/yyyy";
	
	private Activity context;
	/**
	 * Parallel arrays indexed by row; all of them are read for every row, so each must be at least
	 * as long as branchid.
	 */
	private String[] branchid,branch, description, gp, gpvattype, rent, rentvattype, min, salary, elec, 
	other, copyright, police, datecount, period, totalsale, 
	totalcash, totalcost, totalgp, karaokesale, karaokeunit, 
	cranemachinesale, cranemachineunit, rewardcost, rewardunit;

	public showsaledataview(Activity context, String[] branchid, String[] branch,
			String[] description, String[] gp, String[] gpvattype, 
			String[] rent, String[] rentvattype, String[] min, String[] salary, 
			String[] elec, String[] other, String[] copyright, 
			String[] police, String[] datecount, String[] period, 
			String[] totalsale, String[] totalcash, String[] totalcost, 
			String[] totalgp, String[] karaokesale, String[] karaokeunit, 
			String[] cranemachinesale, String[] cranemachineunit, String[] rewardcost, 
			String[] rewardunit) {
		
		// The row count is taken from branchid.
		super(context, R.layout.showsaledataview, branchid);
		
		this.context = context;
		this.branchid = branchid;
		this.branch = branch;
		this.description = description;
		this.gp = gp;
		this.gpvattype = gpvattype;
		this.rent = rent;
		this.rentvattype = rentvattype;
		this.min = min;
		this.salary = salary;
		this.elec = elec;
		this.other = other;
		this.copyright = copyright;
		this.police = police; 
		this.datecount = datecount; 
		this.period = period;
		this.totalsale = totalsale;
		this.totalcash = totalcash;
		this.totalcost = totalcost; 
		this.totalgp = totalgp; 
		this.karaokesale = karaokesale; 
		this.karaokeunit = karaokeunit; 
		this.cranemachinesale = cranemachinesale;
		this.cranemachineunit = cranemachineunit;
		this.rewardcost = rewardcost;
		this.rewardunit = rewardunit;
		
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		
		ViewHolder holder;
		View data = view;
		// The "#,###" format rounds to whole numbers with thousands grouping, for example 16050.4
		// becomes "16,050".
		NumberFormat nt = new DecimalFormat("#,###"); 
		
		if (data == null) {
			LayoutInflater inflate = context.getLayoutInflater();
			data = inflate.inflate(R.layout.showsaledataview, null, true);
			holder = new ViewHolder(data);
			data.setTag(holder);
		} else {
			holder = (ViewHolder) data.getTag();
		}

		// Every figure is recomputed from the arrays on each bind, so recycled rows carry nothing
		// over.
		double rgp = 0, rrent = 0, rmin = 0, rsalary = 0, relec = 0, rother = 0
		, rpolice = 0, rcopyright = 0, rprofit = 0, dayperiod = 0, thirtyDaySale  = 0
		, averageSaleKaraoke = 0, winratio = 0 , percentReward = 0;
		
		dayperiod = Double.parseDouble(period[i]); //จำนวนวัน
		
		//GP
		if(gpvattype[i].equals("2")) { //รวม vat
			// For VAT type "2", both GP and the prorated minimum gain 7%. For example, totalgp
			// 10000 becomes 10700, and a min of 30000 over 15 days becomes 30000*15*1.07/30 =
			// 16050.
			rgp = Double.parseDouble(totalgp[i]) * 1.07; //บวก vat
			rmin = Double.parseDouble(min[i]) * dayperiod * 1.07 / 30; //บวก vat เป็น min
		} else { //ไม่รวม vat
			rgp = Double.parseDouble(totalgp[i]);
			rmin = Double.parseDouble(min[i]) * dayperiod / 30;
		}
		
		//MIN
		if(rgp >= rmin) { //ยอด gp มากกว่า min
			rmin = 0;
		} else { //ยอด gp น้อยกว่า min
			rmin = rmin - rgp;
		}
		
		//ค่าเช่า
		if(rentvattype[i].equals("2")) { //รวม vat
			// Monthly rent is prorated the same way, for example 6000 over 15 days with VAT gives
			// 3210.
			rrent = Double.parseDouble(rent[i]) * dayperiod * 1.07 / 30;
		} else { //ไม่รวม vat
			rrent = Double.parseDouble(rent[i]) * dayperiod / 30;
		}
		
		// These monthly costs are prorated by days with no VAT adjustment.
		rsalary = Double.parseDouble(salary[i]) * dayperiod / 30; //เงินเดือน
		relec = Double.parseDouble(elec[i]) * dayperiod / 30; //ค่าไฟ
		rother = Double.parseDouble(other[i]) * dayperiod / 30; //ค่าใช้จ่าย
		rcopyright = Double.parseDouble(copyright[i]) * dayperiod / 30; //ลิขสิทธิ์เพลง
		rpolice = Double.parseDouble(police[i]) * dayperiod / 30; //ค่าตำรวจ
		// The shortfall to the minimum is charged on top of GP, so a branch under its minimum pays
		// both amounts.
		rprofit = Double.parseDouble(totalsale[i]) - Double.parseDouble(totalcost[i]) 
				  - rgp - rrent - rmin - rsalary - relec - rother - rcopyright - rpolice; //กำไรสุทธิ

		//หาเฉลี่ย30วัน
		if(dayperiod == 0) {
			// A zero period multiplies by 30 instead of dividing. Otherwise the sale is scaled to
			// 30 days, for example 5000 over 10 days gives 15000.
			thirtyDaySale = Double.parseDouble(totalsale[i]) * 30;
		} else {		
			thirtyDaySale = Double.parseDouble(totalsale[i]) * 30 / dayperiod;
		}
	
		//หาเฉลี่ยต่อเครื่อง karaoke
		if(dayperiod == 0 || karaokeunit[i].equals("0")) {
			// The zero guard compares karaokeunit as the exact string "0", not as a number.
			averageSaleKaraoke = 0;
		} else {
			// Projects karaoke sales to 30 days and divides by the unit count, for example
			// 9000*30/15/3 = 6000.
			averageSaleKaraoke = Double.parseDouble(karaokesale[i]) * 30 / dayperiod
					/ Double.parseDouble(karaokeunit[i]);
		}
		
		//หาเปอร์เซ็นต์ค่ารางวัลต่อยอดขายตู้คีบ
		if(cranemachinesale[i].equals("0")) {
			percentReward = 0;
		} else {
			// Reward cost as a percentage of crane-machine sales, for example 2500*100/10000 = 25.
			percentReward = Double.parseDouble(rewardcost[i]) * 100
					/ Double.parseDouble(cranemachinesale[i]);
		}
		
		//Win ratio
		if(rewardunit[i].equals("0")) {
			winratio = 0;
		} else {
			// Crane-machine sales divided by ten times the reward units, for example 10000/(50*10)
			// = 20.
			winratio = Double.parseDouble(cranemachinesale[i]) 
					/ (Double.parseDouble(rewardunit[i]) * 10);
		}
	
		//SET VALUE
		holder.tvSSDVno.setText(Integer.toString(i+1));
		holder.tvSSDVbranchname.setText(branch[i] + " (" + description[i] + ")");
		holder.tvSSDVtotalsale.setText("ยอดขาย = " + nt.format(Double.parseDouble(totalsale[i])));
		
		// Profit is drawn green when positive and red when zero or negative; the label text is the
		// same either way.
		if(rprofit > 0) { //กำไรสุทธิ
			holder.tvSSDVprofit.setTextColor(Color.parseColor("#5A9F09"));
			holder.tvSSDVprofit.setText("กำไรขั้นต้น = " + nt.format(rprofit));
		} else {
			holder.tvSSDVprofit.setTextColor(Color.parseColor("#F41347"));
			holder.tvSSDVprofit.setText("กำไรขั้นต้น = " + nt.format(rprofit));
		}
		
		holder.tvSSDV30daysale.setText("30daysale = " + nt.format(thirtyDaySale));
		holder.tvSSDVaveragesalekaraoke.setText("AvgKaraoke = " + nt.format(averageSaleKaraoke));
		// The percentage is formatted with no decimals, so 25.6 shows as "26%".
		holder.tvSSDVwinratio.setText("W/R = " + nt.format(winratio) + "(" 
				+ cranemachineunit[i] + " ตู้/" + nt.format(percentReward) + "%)");
		holder.tvSSDVdataamount.setText("ช้อมูล " + datecount[i] + " วัน");
		holder.tvSSDVdataperiod.setText("ช่วงเวลา " + period[i] + " วัน");
		// The GP label shows the raw totalgp, not the VAT-adjusted rgp used in the profit.
		holder.tvSSDVgp.setText("GP = " + nt.format(Double.parseDouble(totalgp[i])));
		holder.tvSSDVrent.setText("ค่าเช่า = " + nt.format(rrent));
		
		// A remaining shortfall to the minimum is drawn red, and zero is drawn near-black.
		if(rmin > 0) {
			holder.tvSSDVmin.setTextColor(Color.parseColor("#F41347"));
			holder.tvSSDVmin.setText("MIN = " + nt.format(rmin));
		} else {
			holder.tvSSDVmin.setTextColor(Color.parseColor("#0C0003"));
			holder.tvSSDVmin.setText("MIN = " + nt.format(rmin));
		}
		
		holder.tvSSDVtotalcost.setText("ต้นทุนสินค้า = " + nt.format(Double.parseDouble(totalcost[i])));
		holder.tvSSDVpcsalary.setText("เงินเดือนพีซี = " + nt.format(rsalary));
		holder.tvSSDVelectric.setText("ค่าไฟฟ้า = " + nt.format(relec));
		holder.tvSSDVotherexpense.setText("คชจ.อื่นๆ = " + nt.format(rother));
		holder.tvSSDVcopyright.setText("ลิขสิทธิ์ = " + nt.format(rcopyright));
		holder.tvSSDVpolice.setText("ตำรวจ = " + nt.format(rpolice));
		
		return data;
		
	}

	/**
	 * Holds the row's eighteen TextViews so that a recycled row reuses its lookups.
	 */
	class ViewHolder {
		
		TextView tvSSDVno, tvSSDVbranchname, tvSSDVtotalsale, tvSSDVprofit, tvSSDV30daysale
		, tvSSDVaveragesalekaraoke, tvSSDVwinratio, tvSSDVdataamount, tvSSDVdataperiod, tvSSDVgp
		, tvSSDVrent, tvSSDVmin, tvSSDVtotalcost, tvSSDVpcsalary, tvSSDVelectric, tvSSDVotherexpense
		, tvSSDVcopyright, tvSSDVpolice;
		

		ViewHolder(View v) {
			
			tvSSDVno = (TextView)v.findViewById(R.id.tvSSDVno);
			tvSSDVbranchname = (TextView)v.findViewById(R.id.tvSSDVbranchname);
			tvSSDVtotalsale = (TextView)v.findViewById(R.id.tvSSDVtotalsale);
			tvSSDVprofit = (TextView)v.findViewById(R.id.tvSSDVprofit);
			tvSSDV30daysale = (TextView)v.findViewById(R.id.tvSSDV30daysale);
			tvSSDVaveragesalekaraoke = (TextView)v.findViewById(R.id.tvSSDVaveragesalekaraoke);
			tvSSDVwinratio = (TextView)v.findViewById(R.id.tvSSDVwinratio);
			tvSSDVdataamount = (TextView)v.findViewById(R.id.tvSSDVdataamount);
			tvSSDVdataperiod = (TextView)v.findViewById(R.id.tvSSDVdataperiod);
			tvSSDVgp = (TextView)v.findViewById(R.id.tvSSDVgp);
			tvSSDVrent = (TextView)v.findViewById(R.id.tvSSDVrent);
			tvSSDVmin = (TextView)v.findViewById(R.id.tvSSDVmin);
			tvSSDVtotalcost = (TextView)v.findViewById(R.id.tvSSDVtotalcost);
			tvSSDVpcsalary = (TextView)v.findViewById(R.id.tvSSDVpcsalary);
			tvSSDVelectric = (TextView)v.findViewById(R.id.tvSSDVelectric);
			tvSSDVotherexpense = (TextView)v.findViewById(R.id.tvSSDVotherexpense);
			tvSSDVcopyright = (TextView)v.findViewById(R.id.tvSSDVcopyright);
			tvSSDVpolice = (TextView)v.findViewById(R.id.tvSSDVpolice);

		}

	}

}
