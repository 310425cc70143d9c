/*
 * Builds Solr update documents and filter queries over manager ids stored on each indexed record:
 * one m2_id, m1_id and m0_id, plus five numbered slot pairs m1_id_N and m0_id_N. Every update
 * starts a SolrInputDocumentBuilder keyed on the record id and sets only the fields it decides to
 * change. The transfer and return methods append the built document to a caller-supplied list so
 * one batch can be sent together, while setMidsByScheme and transferOut hand the builder back for
 * the caller to finish. selfQuery reads the same fields to limit a search to one manager's
 * records.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.conf.CommonSolrConst;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.common.SolrCommon;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrInputDocument;

/**
 * Holds only static helpers; implementing CommonSolrConst puts that interface's constants in scope
 * without qualification.
 */
public class SolrManagerUtil implements CommonSolrConst {

    /**
     * A null getter leaves its field out of the update, so a scheme with only M2Id 5 and M1Id1 9
     * yields id plus m2_id=5 and m1_id_1=9.
     */
    public static SolrInputDocumentBuilder setMidsByScheme(String id, UserManager scheme) {
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
        if (scheme.getM2Id() != null) {
            builder.set("m2_id", scheme.getM2Id());
        }
        if (scheme.getM1Id() != null) {
            builder.set("m1_id", scheme.getM1Id());
        }
        if (scheme.getM1Id1() != null) {
            builder.set("m1_id_1", scheme.getM1Id1());
        }
        if (scheme.getM1Id2() != null) {
            builder.set("m1_id_2", scheme.getM1Id2());
        }
        if (scheme.getM1Id3() != null) {
            builder.set("m1_id_3", scheme.getM1Id3());
        }
        if (scheme.getM1Id4() != null) {
            builder.set("m1_id_4", scheme.getM1Id4());
        }
        if (scheme.getM1Id5() != null) {
            builder.set("m1_id_5", scheme.getM1Id5());
        }

        if (scheme.getM0Id() != null) {
            builder.set("m0_id", scheme.getM0Id());
        }
        if (scheme.getM0Id1() != null) {
            builder.set("m0_id_1", scheme.getM0Id1());
        }
        if (scheme.getM0Id2() != null) {
            builder.set("m0_id_2", scheme.getM0Id2());
        }
        if (scheme.getM0Id3() != null) {
            builder.set("m0_id_3", scheme.getM0Id3());
        }
        if (scheme.getM0Id4() != null) {
            builder.set("m0_id_4", scheme.getM0Id4());
        }
        if (scheme.getM0Id5() != null) {
            builder.set("m0_id_5", scheme.getM0Id5());
        }
        return builder;
    }

    //把m1为srcMid的槽位改为m0=toMid、m1=toParentMid
    public static void transferAllOperateFromM1ToM0(List<SolrInputDocument> docs, SolrCommon common, Integer srcMid,
                                                    Integer toMid, Integer toParentMid) {
        // Slots 1 to 5 are tested independently, so every slot whose m1_id_N equals srcMid is
        // rewritten: with srcMid 7 in slots 2 and 4, toMid 12 and toParentMid 3, both slots become
        // m0=12, m1=3. equals is called on srcMid, so a null slot never matches while a null
        // srcMid throws NullPointerException. The document is appended even when no slot matches,
        // then carrying only the id.
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", common.getId());
        if (srcMid.equals(common.getM1Id1())) {
            builder.set("m0_id_1", toMid).set("m1_id_1", toParentMid);
        }
        if (srcMid.equals(common.getM1Id2())) {
            builder.set("m0_id_2", toMid).set("m1_id_2", toParentMid);
        }
        if (srcMid.equals(common.getM1Id3())) {
            builder.set("m0_id_3", toMid).set("m1_id_3", toParentMid);
        }
        if (srcMid.equals(common.getM1Id4())) {
            builder.set("m0_id_4", toMid).set("m1_id_4", toParentMid);
        }
        if (srcMid.equals(common.getM1Id5())) {
            builder.set("m0_id_5", toMid).set("m1_id_5", toParentMid);
        }
        docs.add(builder.build());
    }


    /**
     * Uses the same slot scan as the M1-to-M0 move, but a matching slot gets m1 set to toMid and
     * m0 reset to 0, leaving the slot assigned at m1 only.
     */
    public static void transferAllOperateFromM1ToM1(List<SolrInputDocument> docs, SolrCommon common, Integer srcMid,
                                                    Integer toMid) {
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", common.getId());

        if (srcMid.equals(common.getM1Id1())) {
            builder.set("m0_id_1", 0).set("m1_id_1", toMid);
        }
        if (srcMid.equals(common.getM1Id2())) {
            builder.set("m0_id_2", 0).set("m1_id_2", toMid);
        }
        if (srcMid.equals(common.getM1Id3())) {
            builder.set("m0_id_3", 0).set("m1_id_3", toMid);
        }
        if (srcMid.equals(common.getM1Id4())) {
            builder.set("m0_id_4", 0).set("m1_id_4", toMid);
        }
        if (srcMid.equals(common.getM1Id5())) {
            builder.set("m0_id_5", 0).set("m1_id_5", toMid);
        }
        docs.add(builder.build());
    }

    /**
     * Matches on the m0_id_N values instead of m1; each matching slot gets m0=toMid and m1 set to
     * the toParentMid the caller passes.
     */
    public static void transferAllOperateFromM0ToM0(List<SolrInputDocument> docs, SolrCommon common, Integer srcMid,
                                                    Integer toMid, Integer toParentMid) {
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", common.getId());
        if (srcMid.equals(common.getM0Id1())) {
            builder.set("m0_id_1", toMid).set("m1_id_1", toParentMid);
        }
        if (srcMid.equals(common.getM0Id2())) {
            builder.set("m0_id_2", toMid).set("m1_id_2", toParentMid);
        }
        if (srcMid.equals(common.getM0Id3())) {
            builder.set("m0_id_3", toMid).set("m1_id_3", toParentMid);
        }
        if (srcMid.equals(common.getM0Id4())) {
            builder.set("m0_id_4", toMid).set("m1_id_4", toParentMid);
        }
        if (srcMid.equals(common.getM0Id5())) {
            builder.set("m0_id_5", toMid).set("m1_id_5", toParentMid);
        }
        docs.add(builder.build());
    }


    /**
     * Each slot whose m0_id_N equals srcMid gets m1=toMid and m0 cleared to 0; unmatched slots are
     * not written.
     */
    public static void transferAllOperateFromM0ToM1(List<SolrInputDocument> docs, SolrCommon common, Integer srcMid,
                                                    Integer toMid) {
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", common.getId());

        if (srcMid.equals(common.getM0Id1())) {
            builder.set("m0_id_1", 0).set("m1_id_1", toMid);
        }
        if (srcMid.equals(common.getM0Id2())) {
            builder.set("m0_id_2", 0).set("m1_id_2", toMid);
        }
        if (srcMid.equals(common.getM0Id3())) {
            builder.set("m0_id_3", 0).set("m1_id_3", toMid);
        }
        if (srcMid.equals(common.getM0Id4())) {
            builder.set("m0_id_4", 0).set("m1_id_4", toMid);
        }
        if (srcMid.equals(common.getM0Id5())) {
            builder.set("m0_id_5", 0).set("m1_id_5", toMid);
        }
        docs.add(builder.build());
    }


    /**
     * Zeroes both halves of every slot whose m1_id_N equals srcMid; m2_id, m1_id and m0_id are not
     * written.
     */
    public static void returnByM1(List<SolrInputDocument> docs, SolrCommon common, Integer srcMid) {
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", common.getId());
        if (srcMid.equals(common.getM1Id1())) {
            builder.set("m1_id_1", 0).set("m0_id_1", 0);
        }
        if (srcMid.equals(common.getM1Id2())) {
            builder.set("m1_id_2", 0).set("m0_id_2", 0);
        }
        if (srcMid.equals(common.getM1Id3())) {
            builder.set("m1_id_3", 0).set("m0_id_3", 0);
        }
        if (srcMid.equals(common.getM1Id4())) {
            builder.set("m1_id_4", 0).set("m0_id_4", 0);
        }
        if (srcMid.equals(common.getM1Id5())) {
            builder.set("m1_id_5", 0).set("m0_id_5", 0);
        }
        docs.add(builder.build());
    }

    /**
     * All five slot pairs are zeroed only when srcMid equals the record's m2_id. Unlike the other
     * list-filling methods here, the document is appended only in that case.
     */
    public static void returnByM2(List<SolrInputDocument> docs, SolrCommon common, Integer srcMid) {
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", common.getId());
        if (srcMid.equals(common.getM2Id())) {
            builder.set("m1_id_1", 0).set("m0_id_1", 0).set("m1_id_2", 0).set("m0_id_2", 0).set("m1_id_3", 0).set("m0_id_3", 0)
                   .set("m1_id_4", 0).set("m0_id_4", 0).set("m1_id_5", 0).set("m0_id_5", 0);
            docs.add(builder.build());
        }
    }

    //转私海
    public static SolrInputDocumentBuilder transferOut(String id, Integer mid) {
        // Writes 0 to m1_id, m0_id and every slot pair. Afterwards the record meets both filters
        // of selfQuery's M2 branch for mid, which needs m2_id=mid and m1_id=0.
        SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
        builder.set("m2_id", mid).set("m1_id_1", 0).set("m0_id_1", 0).set("m1_id_2", 0).set("m0_id_2", 0).set("m1_id_3", 0)
               .set("m0_id_3", 0).set("m1_id_4", 0).set("m0_id_4", 0).set("m1_id_5", 0).set("m0_id_5", 0).set("m0_id", 0)
               .set("m1_id", 0);
        return builder;
    }

    /**
     * Starts from the match-all query "*" and narrows it with filter queries chosen by manager
     * type and, outside M2, duty type. A null duty type takes the same path as TUOZHAN.
     */
    public static SolrQuery selfQuery(Manager manager) {
        SolrQuery params = new SolrQuery("*");
        Integer mid = manager.getId();
        if (manager.getTypeEnum() == ManagerType.M2) {
            params.addFilterQuery(SolrUtil.equal("m2_id", mid));
            params.addFilterQuery(SolrUtil.equal("m1_id", 0));//这里不加这个条件，效果是，私海的学生和公海中分配中m1>0的都是可以查的。
        } else if (manager.getTypeEnum() == ManagerType.M1) {
            // Here the record must carry this manager in m1_id and have no m0_id set, meaning
            // m0_id=0.
            if (manager.getDutyTypeEnum() == null || manager.getDutyTypeEnum() == DutyType.TUOZHAN) {
                params.addFilterQuery(SolrUtil.equal("m1_id", mid));
                params.addFilterQuery(SolrUtil.equal("m0_id", 0));
            } else {
                // Builds five groups, one per slot N, each pairing m1_id_N=mid with m0_id_N=0.
                // They go to SolrUtil.or as a single filter query; the list capacities 2 and 5
                // match these sizes.
                List<SolrUtil.QueryItem> queryItems = new ArrayList<>(2);
                List<List<SolrUtil.QueryItem>> queryItemGroup = new ArrayList<>(5);
                queryItems.add(new SolrUtil.QueryItem("m1_id_1", mid));
                queryItems.add(new SolrUtil.QueryItem("m0_id_1", 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem("m1_id_2", mid));
                queryItems.add(new SolrUtil.QueryItem("m0_id_2", 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem("m1_id_3", mid));
                queryItems.add(new SolrUtil.QueryItem("m0_id_3", 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem("m1_id_4", mid));
                queryItems.add(new SolrUtil.QueryItem("m0_id_4", 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem("m1_id_5", mid));
                queryItems.add(new SolrUtil.QueryItem("m0_id_5", 0));
                queryItemGroup.add(queryItems);
                params.addFilterQuery(SolrUtil.or(queryItemGroup));
            }
        } else {
            // Any type other than M2 and M1 lands here. A null or TUOZHAN duty filters on m0_id,
            // any other duty on op_id.
            if (manager.getDutyTypeEnum() == null || manager.getDutyTypeEnum() == DutyType.TUOZHAN) {
                params.addFilterQuery(SolrUtil.equal("m0_id", mid));
            } else {
                params.addFilterQuery(SolrUtil.equal("op_id", mid));
            }
        }
        return params;
    }
}
