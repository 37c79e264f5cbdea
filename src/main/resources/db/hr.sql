CREATE TABLE IF NOT EXISTS t_hbss_bussinesstype (
    fid BIGINT PRIMARY KEY,
    fbussinessfieldid BIGINT,
    findex INT
);
