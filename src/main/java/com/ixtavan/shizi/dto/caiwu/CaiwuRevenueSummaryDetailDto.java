/*
 * Holds one named line of revenue amounts and lets lines be summed into a running total. The
 * static factory of(name), generated by @RequiredArgsConstructor, sets only the name, and every
 * amount starts at 0. add folds another line into this one field by field through sum, treating a
 * null amount as zero, and returns this, so total.add(a).add(b) accumulates several lines.
 */
package com.ixtavan.shizi.dto.caiwu;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * One named line of a branch's revenue summary: the total, the total of each division and the
 * amount of each product, in fen.
 */
@Data
@RequiredArgsConstructor(staticName = "of")
@NoArgsConstructor
public class CaiwuRevenueSummaryDetailDto implements Serializable {

	private static final long serialVersionUID = 1L;
	@NonNull
	private String name;
	/**
	 * Amounts start at 0 rather than null, so a fresh line added into a total contributes nothing;
	 * a setter can still store null, which sum then reads as 0.
	 */
	private Long total = 0L;
	private Long gsxTotal = 0L;
	private Long tianxiaoTotal = 0L;
	private Long sxyTotal = 0L;
	private Long baijiacloudTotal = 0L;
	private Long otherTotal = 0L;
	private Long ad = 0L;
	private Long oVip = 0L;
	private Long onlineCps = 0L;
	private Long onlinePromotion = 0L;
	private Long tVip = 0L;
	private Long cityHero = 0L;
	private Long onlineService = 0L;
	private Long offlineService = 0L;
	private Long offlineCps = 0L;
	private Long one2One = 0L;
	private Long qualityCourse = 0L;
	private Long management = 0L;
	private Long offlineActivity = 0L;
	private Long cpsDistribution = 0L;
	private Long umeng = 0L;
	private Long baijiabao = 0L;
	private Long tianxiao = 0L;
	private Long tianxiaoCustom = 0L;
	private Long strategicSystem = 0L;
	private Long profitDoubling = 0L;
	private Long singleClassMiddleClass = 0L;
	private Long singleClassTeacherClass = 0L;
	private Long singleClassOther = 0L;
	private Long poundage = 0L;

	/**
	 * Adds every amount of detail into this line in place; a null detail is ignored. Returns this.
	 */
	public CaiwuRevenueSummaryDetailDto add(CaiwuRevenueSummaryDetailDto detail) {
		if (detail == null) {
			return this;
		}
		// Only this line changes and detail is left as it was; name is not summed, so the
		// receiving line keeps its own name.
		total = sum(total, detail.total);
		gsxTotal = sum(gsxTotal, detail.gsxTotal);
		tianxiaoTotal = sum(tianxiaoTotal, detail.tianxiaoTotal);
		sxyTotal = sum(sxyTotal, detail.sxyTotal);
		baijiacloudTotal = sum(baijiacloudTotal, detail.baijiacloudTotal);
		otherTotal = sum(otherTotal, detail.otherTotal);
		ad = sum(ad, detail.ad);
		oVip = sum(oVip, detail.oVip);
		onlineCps = sum(onlineCps, detail.onlineCps);
		onlinePromotion = sum(onlinePromotion, detail.onlinePromotion);
		tVip = sum(tVip, detail.tVip);
		cityHero = sum(cityHero, detail.cityHero);
		onlineService = sum(onlineService, detail.onlineService);
		offlineService = sum(offlineService, detail.offlineService);
		offlineCps = sum(offlineCps, detail.offlineCps);
		one2One = sum(one2One, detail.one2One);
		qualityCourse = sum(qualityCourse, detail.qualityCourse);
		management = sum(management, detail.management);
		offlineActivity = sum(offlineActivity, detail.offlineActivity);
		cpsDistribution = sum(cpsDistribution, detail.cpsDistribution);
		umeng = sum(umeng, detail.umeng);
		baijiabao = sum(baijiabao, detail.baijiabao);
		tianxiao = sum(tianxiao, detail.tianxiao);
		tianxiaoCustom = sum(tianxiaoCustom, detail.tianxiaoCustom);
		strategicSystem = sum(strategicSystem, detail.strategicSystem);
		profitDoubling = sum(profitDoubling, detail.profitDoubling);
		singleClassMiddleClass = sum(singleClassMiddleClass, detail.singleClassMiddleClass);
		singleClassTeacherClass = sum(singleClassTeacherClass, detail.singleClassTeacherClass);
		singleClassOther = sum(singleClassOther, detail.singleClassOther);
		poundage = sum(poundage, detail.poundage);
		return this;
	}

	private static Long sum(Long a, Long b) {
		// Worked numbers: sum(null, 250) gives 250 and sum(100, 250) gives 350; the long addition
		// wraps on overflow rather than throwing.
		return (a == null ? 0L : a) + (b == null ? 0L : b);
	}
}
