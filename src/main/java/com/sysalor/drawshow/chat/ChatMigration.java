package com.sysalor.drawshow.chat;

import io.realm.FieldAttribute;
import io.realm.q;
import io.realm.x;

public class ChatMigration {

    /**
     * 创建聊天消息表
     */
    private void createChatSchema(x schema, long oldVersion, long newVersion) {
        // The table is built only when migrating from version 0. Any later schema version needs
        // its own branch here, since nothing else is added.
        if (oldVersion == 0) {
            schema.b("ChatDetailMsgBean")
                    .a("chatState", int.class)
                    .a("chatType", int.class)
                    .a("chatContent", String.class)
                    .a("toType", int.class)
                    .a("fromUserId", String.class)
                    .a("toTypeId", String.class)
                    .a("fromUserPendant", String.class)
                    .a("toUserName", String.class)
                    .a("toUserVip", String.class)
                    .a("fromUserImage", String.class)
                    .a("fromUserName", String.class)
                    .a("fromUserVip", String.class)
                    .a("chatCreateTime", schema.a("ChatTimeBean"))
                    .a("chatId", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("itemType", int.class)
                    .a("msgCount",int.class);
        }

    }


    /**
     * Returns a new migration instance on each call. It holds no state.
     */
    public q getMigration() {
        return new q() {
            @Override
            public void a(io.realm.b realm, long oldVersion, long newVersion) {
                //现有的schema对象
                x schema = realm.j();
                createChatSchema(schema, oldVersion, newVersion);

            }
        };
    }

}
