/*
 * Supplies a Realm migration that, when upgrading from schema version 0, creates the
 * ChatDetailMsgBean class. That class has chatId as its primary key and a link field to the
 * existing ChatTimeBean class. Migrations from any later version change nothing.
 */
package com.sysalor.drawshow.chat;

import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class ChatMigration {

    /**
     * 创建聊天消息表
     */
    private void createChatSchema(RealmSchema schema, long oldVersion, long newVersion) {
        if (oldVersion == 0) {
            // Runs only for version 0, so a database that has already been migrated is not asked
            // to create the class again.
            schema.create("ChatDetailMsgBean")
                    .addField("chatState", int.class)
                    .addField("chatType", int.class)
                    .addField("chatContent", String.class)
                    .addField("toType", int.class)
                    .addField("fromUserId", String.class)
                    .addField("toTypeId", String.class)
                    .addField("fromUserPendant", String.class)
                    .addField("toUserName", String.class)
                    .addField("toUserVip", String.class)
                    .addField("fromUserImage", String.class)
                    .addField("fromUserName", String.class)
                    .addField("fromUserVip", String.class)
                    .addRealmObjectField("chatCreateTime", schema.get("ChatTimeBean"))
                    .addField("chatId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("itemType", int.class)
                    .addField("msgCount",int.class);
        }

    }


    public RealmMigration getMigration() {
        // Realm calls migrate with the stored version and the configured version; newVersion is
        // passed on but never read.
        return new RealmMigration() {
            @Override
            public void migrate(io.realm.DynamicRealm realm, long oldVersion, long newVersion) {
                //现有的schema对象
                RealmSchema schema = realm.getSchema();
                createChatSchema(schema, oldVersion, newVersion);

            }
        };
    }

}
