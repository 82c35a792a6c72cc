/*
 * Turns a menu's child menus into numeric code pairs {styleType, isFolder}, one int[2] per child
 * and in child order, for callers to choose a display style. resolveMenuStyle maps the bean's
 * string codes to ints, and any code it does not recognise leaves its slot at 0.
 */
package com.sysalor.drawshow.util;

import com.sysalor.drawshow.bean.MenusConfigBean;

import java.util.ArrayList;
import java.util.List;

public class MenuStyleUtils {
    public static List<int[]> buildMenuStyles(MenusConfigBean.MenusBean bean){

        List<int[]> menuStyles = new ArrayList<>();
        // A null or empty child list gives an empty list, never null; println writes the child
        // list to standard output.
        List<MenusConfigBean.MenusBean> childrenMenus = bean.getChildrenMenus();
        System.out.println(childrenMenus);
        if (childrenMenus != null && childrenMenus.size()>0){
            for (MenusConfigBean.MenusBean menusBean : childrenMenus){
                // The arguments follow resolveMenuStyle's order: isFolder first, then styleType.
                int[] menuStyle = resolveMenuStyle(menusBean.getIsFolder(), menusBean.getStyleType());
                menuStyles.add(menuStyle);
            }
        }
        return menuStyles;
    }

    // 由 styleType 和 isFolder 得出 {styleType, isFolder} 的数值
    private static int[] resolveMenuStyle(String isFolder, String styleType) {
        int[] menuStyle=new int[2];

        if ("3".equals(styleType)){
            menuStyle[0] = 3;
            menuStyle[1] = 3;
        }else if ("4".equals(styleType)){
            // For styles 4 to 8, the folder code is copied only when it is "0" to "4"; any other
            // folder code stays 0.
            menuStyle[0] = 4;
            if ("0".equals(isFolder)){
                menuStyle[1] = 0;
            }else if ("1".equals(isFolder)){
                menuStyle[1] = 1;
            }else if ("2".equals(isFolder)){
                menuStyle[1] = 2;
            }else if ("3".equals(isFolder)){
                menuStyle[1] = 3;
            }else if ("4".equals(isFolder)){
                menuStyle[1] = 4;
            }
        }else if ("5".equals(styleType)){
            menuStyle[0] = 5;
            if ("0".equals(isFolder)){
                menuStyle[1] = 0;
            }else if ("1".equals(isFolder)){
                menuStyle[1] = 1;
            }else if ("2".equals(isFolder)){
                menuStyle[1] = 2;
            }else if ("3".equals(isFolder)){
                menuStyle[1] = 3;
            }else if ("4".equals(isFolder)){
                menuStyle[1] = 4;
            }
        }else if ("6".equals(styleType)){
            menuStyle[0] = 6;
            if ("0".equals(isFolder)){
                menuStyle[1] = 0;
            }else if ("1".equals(isFolder)){
                menuStyle[1] = 1;
            }else if ("2".equals(isFolder)){
                menuStyle[1] = 2;
            }else if ("3".equals(isFolder)){
                menuStyle[1] = 3;
            }else if ("4".equals(isFolder)){
                menuStyle[1] = 4;
            }
        }else if ("7".equals(styleType)){
            menuStyle[0] = 7;
            if ("0".equals(isFolder)){
                menuStyle[1] = 0;
            }else if ("1".equals(isFolder)){
                menuStyle[1] = 1;
            }else if ("2".equals(isFolder)){
                menuStyle[1] = 2;
            }else if ("3".equals(isFolder)){
                menuStyle[1] = 3;
            }else if ("4".equals(isFolder)){
                menuStyle[1] = 4;
            }
        }else if ("8".equals(styleType)){
            menuStyle[0] = 8;
            if ("0".equals(isFolder)){
                menuStyle[1] = 0;
            }else if ("1".equals(isFolder)){
                menuStyle[1] = 1;
            }else if ("2".equals(isFolder)){
                menuStyle[1] = 2;
            }else if ("3".equals(isFolder)){
                menuStyle[1] = 3;
            }else if ("4".equals(isFolder)){
                menuStyle[1] = 4;
            }
        }else if ("".equals(styleType)){
            // The empty styleType keeps the style slot at 0 and recognises only folder "5".
            if ("5".equals(isFolder)){
                menuStyle[1] = 5;
            }
        }else if ("9".equals(styleType)){
            menuStyle[0] = 9;
            if ("7".equals(isFolder)){
                menuStyle[1] = 7;
            }
        }else if("10".equals(styleType)){
            menuStyle[0] = 10;
            menuStyle[1] = 2;
        }

        return menuStyle;
    }
}
