/*
 * Records, clears and displays suspected duplicates of sales clues. The write methods pass their
 * arguments straight to SuspectClueDao. querySuspectClue groups a clue's suspects by match type
 * and loads the first suspect clue of each group in one getByIds call. It then builds one card per
 * type with a warning, a suspect count, a description and an update time.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SuspectClueDao;
import com.ixtavan.shizi.dto.mobile.response.ClueCardResponse;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.SuspectClue;
import com.ixtavan.shizi.service.mobile.SellClueCheckService;
import com.ixtavan.shizi.service.mobile.SuspectClueService;
import com.ixtavan.shizi.util.CollectionFactory;
import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SuspectClueServiceImpl implements SuspectClueService {
    @Autowired
    private SuspectClueDao        suspectClueDao;
    @Autowired
    private SellClueInfoDao       clueDao;
    @Autowired
    private SellClueCheckService  checkService;

    public void checkSuspect() {
    }

    @Override
    public void clearSuspectClue(long sourceClueId, long suspectClueId) {
        suspectClueDao.updateSuspectClueStatus(sourceClueId, suspectClueId, 2, 1);
    }

    @Override
    public void addBatchSuspect(List<SuspectClue> clues) {
        suspectClueDao.saveAll(clues);
    }

    @Override
    public void clearSuspectClueByType(long clueId, int type) {
        suspectClueDao.deleteSuspectClueByType(clueId, type);
    }

    @Override
    public MobileResponse querySuspectClue(long clueId) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Only the clue id is passed as a filter, so the query returns suspects of every type and
        // status.
        List<SuspectClue> list = suspectClueDao.selectSuspectClueList(clueId, null, null, null);

        // Within each type's list, the suspects keep the order in which the DAO returned them.
        Map<Integer, List<SuspectClue>> typeMap = CollectionFactory.createHashMap();
        if (list != null) {
            for (SuspectClue clue : list) {
                if (typeMap.get(clue.getType()) == null) {
                    List<SuspectClue> clues = CollectionFactory.createArrayList();
                    clues.add(clue);
                    typeMap.put(clue.getType(), clues);
                } else {
                    typeMap.get(clue.getType()).add(clue);
                }
            }
        }
        Set<Integer> keys = typeMap.keySet();

        List<Long> clueIds = CollectionFactory.createArrayList();
        for (Iterator<Integer> iter = keys.iterator(); iter.hasNext();) {
            int type = iter.next();
            // Only the first suspect of each type is loaded and shown; for example, if type 3 has
            // suspects 11 and 17, only clue 11 is fetched, and the card later reports a count of
            // 2.
            long firstClueId = typeMap.get(type).get(0).getSuspectClueId();
            clueIds.add(firstClueId);
        }

        List<SellClueInfo> infos = clueDao.getByIds(clueIds);
        // Maps.uniqueIndex requires distinct ids in infos and throws IllegalArgumentException on a
        // duplicate.
        Map<Long, SellClueInfo> infoMapById = Maps.uniqueIndex(infos, new Function<SellClueInfo, Long>() {
            @Override
            public Long apply(SellClueInfo input) {
                return input.getId();
            }
        });

        List<ClueCardResponse> cards = CollectionFactory.createArrayList();
        StringBuilder warn = new StringBuilder();
        // The second pass walks the same key set, so the cards follow that set's iteration order.
        for (Iterator<Integer> iter = keys.iterator(); iter.hasNext();) {
            int type = iter.next();
            long firstClueId = typeMap.get(type).get(0).getSuspectClueId();

            SellClueInfo info = infoMapById.get(firstClueId);

            // A type whose first suspect clue was not returned by getByIds produces no card, so
            // there can be fewer cards than types.
            if (info == null) {
                continue;
            }

            ClueCardResponse card = checkService.createCard(info, false);
            // The builder is reused across iterations and must be reset so one type's warning does
            // not carry into the next.
            warn.setLength(0);
            warn.append(this.getWarn(type));
            // For example, type 2 with three suspects gives the type-2 warning text followed by
            // "(3)".
            warn.append("(").append(typeMap.get(type).size()).append(")");
            card.setCount(typeMap.get(type).size());
            card.setWarn(warn.toString());
            card.setDesc(this.getDesc(type));
            // The date is left unset when the clue has no update time.
            if (info.getUpdateTime() != null) {
                card.setDate(sdf.format(info.getUpdateTime()));
            }
            cards.add(card);
        }
        MobileResponse response = new MobileResponse();
        response.setData(cards);
        return response;
    }

    /**
     * Maps suspect types 1 to 4 to short warning labels for abbreviation, name, address and person
     * matches; any other type gives an empty string, so its warning is only the count in brackets.
     */
    private String getWarn(int type) {
        switch (type) {
            case 1:
                return "机构简称疑似重复";
            case 2:
                return "机构名称疑似重复";
            case 3:
                return "机构地址疑似重复";
            case 4:
                return "机构负责人疑似";
            default:
                return "";
        }

    }

    /**
     * Maps types 1 to 4 to card descriptions; type 3 describes headquarters addresses less than
     * 100 metres apart, and unknown types get an empty string.
     */
    private String getDesc(int type) {
        switch (type) {
            case 1:
                return "该简称与以下线索的简称疑似重复。";
            case 2:
                return "该名称与以下线索的名称疑似重复。";
            case 3:
                return "该总部地址与以下线索的总部地址相距不足100米。";
            case 4:
                return "该电话与以下线索的电话疑似重复。";
            default:
                return "";
        }

    }

}
