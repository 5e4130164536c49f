-- The sample favorite favoriteName of the search caseBasicSearch, saved by sysadmin and shared with jdoe; the favorites
-- tables are created by the plug-in on its first use of them (for instance by FavoritesCleanerAgent).
DELETE FROM ADDON_XSEARCH_Favorite WHERE name = 'favoriteName';
INSERT INTO ADDON_XSEARCH_Favorite (name, creationDate, searchName, defaultFilterGroup, creator, path) VALUES ('favoriteName', NOW(), 'caseBasicSearch', 'cheap', 'uri://vdoc/user/sysadmin', '/');
INSERT INTO ADDON_XSEARCH_Favorite_User (User_ID, Favorite_ID) SELECT 'uri://vdoc/user/jdoe', id FROM ADDON_XSEARCH_Favorite WHERE name = 'favoriteName';
