/*
 * Keeps a local copy of contacts and their phone numbers in two tables, linked by the number rows'
 * contact id. saveContacts replaces both tables wholesale, while saveContact adds or replaces one
 * contact without clearing. The read methods load contact rows and then attach each one's numbers
 * with a query per contact. CallShowCache uses getNumbersByContactId to expand contacts into
 * numbers.
 */
package com.nornelia.callershow.cache;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.bean.ContactNumberEntity;
import com.cmcm.common.bean.UserContactEntity;
import com.cmcm.db.dao.DaoRepository;
import com.cmcm.db.dao.Repository;

import java.util.List;

public class ContactCache {
    /**
     * Repository for number rows, each of which refers to a contact by CONTACTS_ID.
     */
    private Repository<ContactNumberEntity> numberDao = new DaoRepository<>(ContactNumberEntity.class);//手机号码表
    private Repository<UserContactEntity> contactDao = new DaoRepository<>(UserContactEntity.class);//联系人表


    private ContactCache() {

    }

    /**
     * The holder class is loaded on first call, so the single instance is created lazily without
     * locking.
     */
    public static ContactCache getInstance() {
        return Holder.INSTANCE;
    }

    private final static class Holder {
        private final static ContactCache INSTANCE = new ContactCache();
    }


    /**
     * 包含修改联系人以及号码的操作
     * 先清除几个表的数据，再添加
     */
    public void saveContacts(List<UserContactEntity> contacts) {
        long time = System.currentTimeMillis();
        // Both tables are emptied before inserting, so contacts or numbers absent from the new
        // list are removed.
        contactDao.clear();
        numberDao.clear();

        contactDao.insertAll(contacts);
        //批量插入
        for (UserContactEntity contact : contacts) {
            // Contacts with a null or empty number list are stored without numbers.
            if (contact.getNumbers() == null || contact.getNumbers().isEmpty()) {
                continue;
            }
            numberDao.insertAll(contact.getNumbers());
        }

        Logger.errorWithCaller("--- time = " + (System.currentTimeMillis() - time));
    }

    /**
     * 表里现有的所有的联系人以及他们对应的号码
     */
    public List<UserContactEntity> getContactsWithNumbers() {
        List<UserContactEntity> contactEntities = contactDao.loadAll();
        if (contactEntities != null && !contactEntities.isEmpty()) {
            for (UserContactEntity entity : contactEntities) {
                // One number query runs per contact, and each contact's number list is replaced
                // with the stored rows.
                entity.setNumbers(numberDao.queryFiltered("CONTACTS_ID = '" + entity.getId() + "'"));
            }
        }
        return contactEntities;
    }

    /**
     * 使用default号码为true
     * 判断有没有这个号码
     */
    public boolean hasPhoneNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // "default" is the key CallShowCache uses for the fallback setting, so it always counts as
        // present.
        if (TextUtils.equals(phoneNum, "default")) {
            return true;
        }
        // The match is exact: no space stripping, unlike CallShowCache's setting lookups.
        List<ContactNumberEntity> list = numberDao.queryFiltered("PHONE_NUM = " + sqlLiteral(phoneNum));
        return list != null && !list.isEmpty();
    }

    /**
     * 保存联系人以及他的号码
     */
    public void saveContact(UserContactEntity contactEntity) {
        contactDao.insertOrReplace(contactEntity);

        List<ContactNumberEntity> numberEntities = contactEntity.getNumbers();
        if (numberEntities != null && !numberEntities.isEmpty()) {
            // Old numbers of this contact are not removed first, so a number dropped from the list
            // stays in the table.
            numberDao.saveAll(numberEntities);
        }

    }

    /**
     * 获取联系人id
     * 通过phoneNum在ContactNumberEntity表里查到这个联系人
     * 返回-1，表示查询不到联系人
     */
    public long findContactIdByPhone(String phoneNum) {
        List<ContactNumberEntity> contactNumberEntities = numberDao.queryFiltered("PHONE_NUM = " + sqlLiteral(phoneNum));

        if (contactNumberEntities == null || contactNumberEntities.isEmpty()) {
            return -1;
        }

        // Returns the first matching number's contact when several contacts share a number.
        return contactNumberEntities.get(0).getContacts_id();
    }

    /**
     * 根据联系人id查询号码
     */
    public List<ContactNumberEntity> getNumbersByContactId(long contactId) {
        return numberDao.queryFiltered("CONTACTS_ID = '" + contactId + "'");
    }

    /**
     * 根据查询条件和顺序查询联系人，并把他们的号码关联上
     */
    public List<UserContactEntity> searchContacts(String query, String order) {
        // The query and order are passed straight to the repository.
        List<UserContactEntity> contactEntities = contactDao.queryOrdered(query, order);
        if (contactEntities != null && !contactEntities.isEmpty()) {
            for (UserContactEntity entity : contactEntities) {
                //search to set number
                entity.setNumbers(numberDao.queryFiltered("CONTACTS_ID = '" + entity.getId() + "'"));
            }
        }
        return contactEntities;
    }

    /**
     * 返回联系人表的数量
     */
    public long countContacts() {
        long count = contactDao.countWhere(null, null);
        //下面的在读取联系人数量时 count=0
        if (count != 0) {
            return count;
        }
        // When the count query reports 0, the rows are loaded and counted instead, and 0 is
        // returned only if that also finds none.
        List<UserContactEntity> list = contactDao.loadAll();
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }

    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
