/*
 * Declares 404 named int ids whose numbering follows suffix before letter. Every bare name
 * (viewIda to viewIdZ) is lower than every name ending in 0, those are lower than every name
 * ending in 1, and so on up to 6. Within each group the values rise from a to z and then from A to
 * Z. Checked field by field, this order is strictly increasing, so no two constants share a value.
 * Each field is a constant variable, so javac copies its literal into any class that reads it, and
 * such a class keeps the old number until it is recompiled. The class is final, and nothing in it
 * needs an instance.
 */
package app.resources;

/**
 * Resource IDs.
 */
public final class ResourceIds { 
/**
 * Declared beside viewIda1 to viewIda6, but its numeric neighbours are the other suffix-0 names:
 * viewIdb0 is 2131296411, while viewIda1 is 2131296524. Sorting these fields by value therefore
 * does not follow their order in the source.
 */
public static final int viewIda0 = 2131296410  ;

/**
 * Opens the suffix-1 range at 2131296524, exactly one above viewIdZ0 (2131296523), which tops the
 * suffix-0 range; the suffix-1 range ends at viewIdZ1, 2131296640.
 */
public static final int viewIda1 = 2131296524  ;

/**
 * The suffix-2 range starts four above viewIdZ1: 2131296640 + 4 = 2131296644, so the three
 * integers in between are not named in this class.
 */
public static final int viewIda2 = 2131296644  ;

/**
 * Starts the suffix-3 range one above viewIdZ2 (2131296777); from here the lowercase 3 values
 * climb by exactly one per letter up to viewIdp3 at 2131296793, sixteen consecutive integers,
 * before viewIdq3 skips to 2131296795.
 */
public static final int viewIda3 = 2131296778  ;

/**
 * The suffix-4 range begins three above viewIdZ3: 2131296905 + 3 = 2131296908.
 */
public static final int viewIda4 = 2131296908  ;

/**
 * The suffix-5 range begins one above viewIdZ4 (2131296984), with no gap between the two ranges.
 */
public static final int viewIda5 = 2131296985  ;

/**
 * Opens the suffix-6 range two above viewIdZ5 (2131297158). This range holds only 40 names, a6
 * through z6 and A6 through N6, because no letter after N is given a 6 variant.
 */
public static final int viewIda6 = 2131297160  ;

/**
 * Exactly one above viewIda0; the suffix-0 values from viewIda0 to viewIdi0 are nine consecutive
 * integers, 2131296410 through 2131296418.
 */
public static final int viewIdb0 = 2131296411  ;

public static final int viewIdb1 = 2131296526  ;

public static final int viewIdb2 = 2131296647  ;

public static final int viewIdb3 = 2131296779  ;

public static final int viewIdb4 = 2131296912  ;

public static final int viewIdb5 = 2131296989  ;

public static final int viewIdb6 = 2131297162  ;

/**
 * Being a constant expression, this field and each of its siblings can serve as a switch case
 * label, and because every value differs, any mix of them in one switch compiles without a
 * duplicate-label error.
 */
public static final int viewIdc0 = 2131296412  ;

public static final int viewIdc1 = 2131296532  ;

public static final int viewIdc2 = 2131296649  ;

public static final int viewIdc3 = 2131296780  ;

public static final int viewIdc4 = 2131296913  ;

public static final int viewIdc5 = 2131296990  ;

public static final int viewIdc6 = 2131297163  ;

public static final int viewIdd0 = 2131296413  ;

public static final int viewIdd1 = 2131296535  ;

public static final int viewIdd2 = 2131296650  ;

public static final int viewIdd3 = 2131296781  ;

public static final int viewIdd4 = 2131296914  ;

public static final int viewIdd5 = 2131296991  ;

public static final int viewIdd6 = 2131297164  ;

public static final int viewIde0 = 2131296414  ;

public static final int viewIde1 = 2131296536  ;

public static final int viewIde2 = 2131296651  ;

public static final int viewIde3 = 2131296782  ;

public static final int viewIde4 = 2131296915  ;

public static final int viewIde5 = 2131296994  ;

public static final int viewIde6 = 2131297165  ;

public static final int viewIdf0 = 2131296415  ;

public static final int viewIdf1 = 2131296539  ;

public static final int viewIdf2 = 2131296657  ;

public static final int viewIdf3 = 2131296783  ;

public static final int viewIdf4 = 2131296916  ;

/**
 * Eleven above viewIde5 (2131296994 to 2131297005); the suffix-5 range is the first here whose
 * values pass 2131297000.
 */
public static final int viewIdf5 = 2131297005  ;

public static final int viewIdf6 = 2131297169  ;

public static final int viewIdg0 = 2131296416  ;

public static final int viewIdg1 = 2131296540  ;

public static final int viewIdg2 = 2131296659  ;

public static final int viewIdg3 = 2131296784  ;

public static final int viewIdg4 = 2131296917  ;

public static final int viewIdg5 = 2131297006  ;

public static final int viewIdg6 = 2131297170  ;

public static final int viewIdh0 = 2131296417  ;

public static final int viewIdh1 = 2131296543  ;

public static final int viewIdh2 = 2131296664  ;

public static final int viewIdh3 = 2131296785  ;

public static final int viewIdh4 = 2131296918  ;

public static final int viewIdh5 = 2131297008  ;

public static final int viewIdh6 = 2131297172  ;

public static final int viewIdi0 = 2131296418  ;

public static final int viewIdi1 = 2131296545  ;

public static final int viewIdi2 = 2131296665  ;

public static final int viewIdi3 = 2131296786  ;

public static final int viewIdi4 = 2131296919  ;

public static final int viewIdi5 = 2131297009  ;

public static final int viewIdi6 = 2131297173  ;

/**
 * Ends the consecutive run: viewIdi0 is 2131296418 and this is 2131296424, a step of six, so an id
 * cannot be computed from a neighbour by adding a fixed stride.
 */
public static final int viewIdj0 = 2131296424  ;

public static final int viewIdj1 = 2131296546  ;

public static final int viewIdj2 = 2131296673  ;

public static final int viewIdj3 = 2131296787  ;

public static final int viewIdj4 = 2131296922  ;

public static final int viewIdj5 = 2131297010  ;

public static final int viewIdj6 = 2131297175  ;

public static final int viewIdk0 = 2131296426  ;

public static final int viewIdk1 = 2131296547  ;

public static final int viewIdk2 = 2131296679  ;

public static final int viewIdk3 = 2131296788  ;

public static final int viewIdk4 = 2131296923  ;

public static final int viewIdk5 = 2131297021  ;

public static final int viewIdk6 = 2131297176  ;

public static final int viewIdl0 = 2131296427  ;

public static final int viewIdl1 = 2131296548  ;

public static final int viewIdl2 = 2131296680  ;

public static final int viewIdl3 = 2131296789  ;

public static final int viewIdl4 = 2131296925  ;

public static final int viewIdl5 = 2131297022  ;

public static final int viewIdl6 = 2131297177  ;

public static final int viewIdm0 = 2131296428  ;

public static final int viewIdm1 = 2131296549  ;

public static final int viewIdm2 = 2131296681  ;

public static final int viewIdm3 = 2131296790  ;

public static final int viewIdm4 = 2131296926  ;

public static final int viewIdm5 = 2131297023  ;

public static final int viewIdm6 = 2131297178  ;

public static final int viewIdn0 = 2131296436  ;

public static final int viewIdn1 = 2131296552  ;

public static final int viewIdn2 = 2131296685  ;

public static final int viewIdn3 = 2131296791  ;

public static final int viewIdn4 = 2131296927  ;

public static final int viewIdn5 = 2131297029  ;

public static final int viewIdn6 = 2131297181  ;

public static final int viewIdo0 = 2131296437  ;

public static final int viewIdo1 = 2131296557  ;

public static final int viewIdo2 = 2131296686  ;

public static final int viewIdo3 = 2131296792  ;

public static final int viewIdo4 = 2131296928  ;

public static final int viewIdo5 = 2131297031  ;

public static final int viewIdo6 = 2131297183  ;

public static final int viewIdp0 = 2131296438  ;

public static final int viewIdp1 = 2131296559  ;

public static final int viewIdp2 = 2131296687  ;

public static final int viewIdp3 = 2131296793  ;

public static final int viewIdp4 = 2131296929  ;

public static final int viewIdp5 = 2131297035  ;

public static final int viewIdp6 = 2131297184  ;

public static final int viewIdq0 = 2131296440  ;

public static final int viewIdq1 = 2131296561  ;

public static final int viewIdq2 = 2131296688  ;

public static final int viewIdq3 = 2131296795  ;

public static final int viewIdq4 = 2131296930  ;

public static final int viewIdq5 = 2131297036  ;

public static final int viewIdq6 = 2131297187  ;

public static final int viewIdr0 = 2131296452  ;

public static final int viewIdr1 = 2131296565  ;

public static final int viewIdr2 = 2131296689  ;

public static final int viewIdr3 = 2131296796  ;

public static final int viewIdr4 = 2131296931  ;

public static final int viewIdr5 = 2131297038  ;

public static final int viewIdr6 = 2131297189  ;

public static final int viewIds0 = 2131296453  ;

public static final int viewIds1 = 2131296566  ;

public static final int viewIds2 = 2131296692  ;

public static final int viewIds3 = 2131296799  ;

public static final int viewIds4 = 2131296932  ;

public static final int viewIds5 = 2131297039  ;

public static final int viewIds6 = 2131297191  ;

public static final int viewIdt0 = 2131296454  ;

public static final int viewIdt1 = 2131296568  ;

public static final int viewIdt2 = 2131296695  ;

public static final int viewIdt3 = 2131296800  ;

public static final int viewIdt4 = 2131296935  ;

public static final int viewIdt5 = 2131297041  ;

public static final int viewIdt6 = 2131297193  ;

public static final int viewIdu0 = 2131296456  ;

public static final int viewIdu1 = 2131296569  ;

public static final int viewIdu2 = 2131296697  ;

public static final int viewIdu3 = 2131296803  ;

public static final int viewIdu4 = 2131296937  ;

public static final int viewIdu5 = 2131297042  ;

public static final int viewIdu6 = 2131297194  ;

public static final int viewIdv0 = 2131296457  ;

public static final int viewIdv1 = 2131296572  ;

public static final int viewIdv2 = 2131296698  ;

public static final int viewIdv3 = 2131296811  ;

public static final int viewIdv4 = 2131296938  ;

public static final int viewIdv5 = 2131297045  ;

public static final int viewIdv6 = 2131297195  ;

public static final int viewIdw0 = 2131296459  ;

public static final int viewIdw1 = 2131296573  ;

public static final int viewIdw2 = 2131296700  ;

/**
 * Twenty-five above viewIdv3 (2131296811 to 2131296836), the largest step between neighbours
 * inside the suffix-3 range.
 */
public static final int viewIdw3 = 2131296836  ;

public static final int viewIdw4 = 2131296939  ;

public static final int viewIdw5 = 2131297046  ;

public static final int viewIdw6 = 2131297196  ;

public static final int viewIdx0 = 2131296461  ;

public static final int viewIdx1 = 2131296574  ;

public static final int viewIdx2 = 2131296701  ;

public static final int viewIdx3 = 2131296837  ;

public static final int viewIdx4 = 2131296940  ;

public static final int viewIdx5 = 2131297047  ;

/**
 * Eleven above viewIdw6 (2131297196 to 2131297207), after the suffix-6 values from viewIdr6 to
 * viewIdw6 had been stepping by one or two.
 */
public static final int viewIdx6 = 2131297207  ;

public static final int viewIdy0 = 2131296462  ;

public static final int viewIdy1 = 2131296581  ;

public static final int viewIdy2 = 2131296702  ;

public static final int viewIdy3 = 2131296839  ;

public static final int viewIdy4 = 2131296945  ;

public static final int viewIdy5 = 2131297050  ;

public static final int viewIdy6 = 2131297216  ;

public static final int viewIdz0 = 2131296463  ;

public static final int viewIdz1 = 2131296582  ;

public static final int viewIdz2 = 2131296703  ;

/**
 * Twelve above viewIdy3 (2131296839), yet viewIdA3 follows at 2131296852, so here the switch from
 * lowercase to uppercase adds just one.
 */
public static final int viewIdz3 = 2131296851  ;

public static final int viewIdz4 = 2131296946  ;

public static final int viewIdz5 = 2131297052  ;

public static final int viewIdz6 = 2131297220  ;

/**
 * The bare uppercase names start at 2131296365, one above viewIdz (2131296364), and run up to
 * viewIdZ at 2131296409. That places them between the bare lowercase names and the whole suffix-0
 * range.
 */
public static final int viewIdA = 2131296365  ;

/**
 * Three above viewIdz0 (2131296463); the uppercase suffix-0 values then continue upward to
 * viewIdZ0 at 2131296523.
 */
public static final int viewIdA0 = 2131296466  ;

public static final int viewIdA1 = 2131296583  ;

public static final int viewIdA2 = 2131296704  ;

public static final int viewIdA3 = 2131296852  ;

public static final int viewIdA4 = 2131296947  ;

public static final int viewIdA5 = 2131297054  ;

public static final int viewIdA6 = 2131297221  ;

public static final int viewIdB = 2131296366  ;

public static final int viewIdB0 = 2131296468  ;

public static final int viewIdB1 = 2131296589  ;

public static final int viewIdB2 = 2131296708  ;

public static final int viewIdB3 = 2131296853  ;

public static final int viewIdB4 = 2131296948  ;

public static final int viewIdB5 = 2131297055  ;

public static final int viewIdB6 = 2131297228  ;

public static final int viewIdC = 2131296368  ;

public static final int viewIdC0 = 2131296473  ;

public static final int viewIdC1 = 2131296590  ;

public static final int viewIdC2 = 2131296711  ;

public static final int viewIdC3 = 2131296854  ;

public static final int viewIdC4 = 2131296949  ;

public static final int viewIdC5 = 2131297058  ;

public static final int viewIdC6 = 2131297235  ;

public static final int viewIdD = 2131296369  ;

public static final int viewIdD0 = 2131296475  ;

public static final int viewIdD1 = 2131296592  ;

public static final int viewIdD2 = 2131296713  ;

public static final int viewIdD3 = 2131296855  ;

public static final int viewIdD4 = 2131296950  ;

public static final int viewIdD5 = 2131297060  ;

public static final int viewIdD6 = 2131297237  ;

public static final int viewIdE = 2131296370  ;

public static final int viewIdE0 = 2131296477  ;

public static final int viewIdE1 = 2131296594  ;

public static final int viewIdE2 = 2131296715  ;

public static final int viewIdE3 = 2131296856  ;

public static final int viewIdE4 = 2131296953  ;

public static final int viewIdE5 = 2131297064  ;

public static final int viewIdE6 = 2131297238  ;

public static final int viewIdF = 2131296372  ;

public static final int viewIdF0 = 2131296481  ;

public static final int viewIdF1 = 2131296595  ;

public static final int viewIdF2 = 2131296721  ;

/**
 * Thirteen above viewIdE3 (2131296856 to 2131296869), the second-largest step inside the suffix-3
 * range.
 */
public static final int viewIdF3 = 2131296869  ;

public static final int viewIdF4 = 2131296954  ;

public static final int viewIdF5 = 2131297070  ;

public static final int viewIdF6 = 2131297240  ;

public static final int viewIdG = 2131296374  ;

public static final int viewIdG0 = 2131296491  ;

public static final int viewIdG1 = 2131296597  ;

public static final int viewIdG2 = 2131296722  ;

public static final int viewIdG3 = 2131296870  ;

public static final int viewIdG4 = 2131296955  ;

public static final int viewIdG5 = 2131297071  ;

public static final int viewIdG6 = 2131297241  ;

public static final int viewIdH = 2131296375  ;

public static final int viewIdH0 = 2131296493  ;

public static final int viewIdH1 = 2131296598  ;

public static final int viewIdH2 = 2131296723  ;

public static final int viewIdH3 = 2131296871  ;

public static final int viewIdH4 = 2131296957  ;

public static final int viewIdH5 = 2131297072  ;

public static final int viewIdH6 = 2131297242  ;

public static final int viewIdI = 2131296376  ;

public static final int viewIdI0 = 2131296495  ;

public static final int viewIdI1 = 2131296599  ;

public static final int viewIdI2 = 2131296724  ;

public static final int viewIdI3 = 2131296874  ;

public static final int viewIdI4 = 2131296958  ;

public static final int viewIdI5 = 2131297073  ;

public static final int viewIdI6 = 2131297243  ;

public static final int viewIdJ = 2131296377  ;

public static final int viewIdJ0 = 2131296496  ;

public static final int viewIdJ1 = 2131296601  ;

public static final int viewIdJ2 = 2131296728  ;

public static final int viewIdJ3 = 2131296876  ;

public static final int viewIdJ4 = 2131296959  ;

public static final int viewIdJ5 = 2131297074  ;

public static final int viewIdJ6 = 2131297244  ;

public static final int viewIdK = 2131296381  ;

public static final int viewIdK0 = 2131296497  ;

public static final int viewIdK1 = 2131296602  ;

public static final int viewIdK2 = 2131296735  ;

public static final int viewIdK3 = 2131296877  ;

public static final int viewIdK4 = 2131296960  ;

/**
 * Eighteen above viewIdJ5 (2131297074 to 2131297092), whereas viewIdA5 through viewIdJ5 stepped by
 * at most six.
 */
public static final int viewIdK5 = 2131297092  ;

public static final int viewIdK6 = 2131297245  ;

public static final int viewIdL = 2131296386  ;

public static final int viewIdL0 = 2131296500  ;

public static final int viewIdL1 = 2131296603  ;

public static final int viewIdL2 = 2131296737  ;

public static final int viewIdL3 = 2131296878  ;

public static final int viewIdL4 = 2131296961  ;

public static final int viewIdL5 = 2131297094  ;

public static final int viewIdL6 = 2131297247  ;

public static final int viewIdM = 2131296387  ;

public static final int viewIdM0 = 2131296502  ;

public static final int viewIdM1 = 2131296605  ;

public static final int viewIdM2 = 2131296738  ;

public static final int viewIdM3 = 2131296879  ;

public static final int viewIdM4 = 2131296962  ;

public static final int viewIdM5 = 2131297095  ;

public static final int viewIdM6 = 2131297250  ;

public static final int viewIdN = 2131296388  ;

public static final int viewIdN0 = 2131296503  ;

public static final int viewIdN1 = 2131296606  ;

public static final int viewIdN2 = 2131296739  ;

public static final int viewIdN3 = 2131296880  ;

public static final int viewIdN4 = 2131296963  ;

public static final int viewIdN5 = 2131297098  ;

/**
 * The largest value in the class, 2131297254; it sits 16186393 below Integer.MAX_VALUE
 * (2147483647), and the smallest, viewIda at 2131296270, lies 984 below it.
 */
public static final int viewIdN6 = 2131297254  ;

/**
 * Three above viewIdN (2131296388 to 2131296391); from this letter on, each uppercase series has a
 * bare name and suffixes 0 to 5 only.
 */
public static final int viewIdO = 2131296391  ;

public static final int viewIdO0 = 2131296509  ;

public static final int viewIdO1 = 2131296608  ;

public static final int viewIdO2 = 2131296740  ;

public static final int viewIdO3 = 2131296881  ;

public static final int viewIdO4 = 2131296965  ;

/**
 * Last of the O series; no viewIdO6 is declared, unlike viewIdA6 through viewIdN6.
 */
public static final int viewIdO5 = 2131297099  ;

public static final int viewIdP = 2131296392  ;

public static final int viewIdP0 = 2131296510  ;

public static final int viewIdP1 = 2131296609  ;

public static final int viewIdP2 = 2131296741  ;

public static final int viewIdP3 = 2131296882  ;

public static final int viewIdP4 = 2131296967  ;

public static final int viewIdP5 = 2131297102  ;

public static final int viewIdQ = 2131296396  ;

public static final int viewIdQ0 = 2131296511  ;

public static final int viewIdQ1 = 2131296610  ;

public static final int viewIdQ2 = 2131296742  ;

public static final int viewIdQ3 = 2131296884  ;

public static final int viewIdQ4 = 2131296968  ;

public static final int viewIdQ5 = 2131297106  ;

public static final int viewIdR = 2131296397  ;

public static final int viewIdR0 = 2131296512  ;

public static final int viewIdR1 = 2131296611  ;

public static final int viewIdR2 = 2131296745  ;

public static final int viewIdR3 = 2131296886  ;

public static final int viewIdR4 = 2131296969  ;

public static final int viewIdR5 = 2131297110  ;

public static final int viewIdS = 2131296400  ;

public static final int viewIdS0 = 2131296513  ;

public static final int viewIdS1 = 2131296614  ;

public static final int viewIdS2 = 2131296746  ;

public static final int viewIdS3 = 2131296887  ;

public static final int viewIdS4 = 2131296972  ;

public static final int viewIdS5 = 2131297112  ;

public static final int viewIdT = 2131296401  ;

public static final int viewIdT0 = 2131296514  ;

public static final int viewIdT1 = 2131296615  ;

public static final int viewIdT2 = 2131296747  ;

public static final int viewIdT3 = 2131296889  ;

public static final int viewIdT4 = 2131296973  ;

public static final int viewIdT5 = 2131297113  ;

public static final int viewIdU = 2131296402  ;

public static final int viewIdU0 = 2131296515  ;

public static final int viewIdU1 = 2131296617  ;

public static final int viewIdU2 = 2131296748  ;

public static final int viewIdU3 = 2131296890  ;

public static final int viewIdU4 = 2131296975  ;

public static final int viewIdU5 = 2131297115  ;

public static final int viewIdV = 2131296403  ;

public static final int viewIdV0 = 2131296517  ;

public static final int viewIdV1 = 2131296619  ;

/**
 * Twenty-two above viewIdU2 (2131296748 to 2131296770), the largest step between neighbours inside
 * the suffix-2 range.
 */
public static final int viewIdV2 = 2131296770  ;

public static final int viewIdV3 = 2131296891  ;

public static final int viewIdV4 = 2131296976  ;

public static final int viewIdV5 = 2131297116  ;

public static final int viewIdW = 2131296404  ;

public static final int viewIdW0 = 2131296518  ;

public static final int viewIdW1 = 2131296630  ;

public static final int viewIdW2 = 2131296774  ;

public static final int viewIdW3 = 2131296892  ;

public static final int viewIdW4 = 2131296977  ;

public static final int viewIdW5 = 2131297134  ;

public static final int viewIdX = 2131296406  ;

public static final int viewIdX0 = 2131296521  ;

public static final int viewIdX1 = 2131296633  ;

public static final int viewIdX2 = 2131296775  ;

public static final int viewIdX3 = 2131296899  ;

public static final int viewIdX4 = 2131296978  ;

/**
 * Twenty above viewIdW5 (2131297134), which itself sits eighteen above viewIdV5; this is the
 * largest step inside the suffix-5 range.
 */
public static final int viewIdX5 = 2131297154  ;

public static final int viewIdY = 2131296408  ;

public static final int viewIdY0 = 2131296522  ;

public static final int viewIdY1 = 2131296638  ;

public static final int viewIdY2 = 2131296776  ;

public static final int viewIdY3 = 2131296902  ;

public static final int viewIdY4 = 2131296979  ;

public static final int viewIdY5 = 2131297156  ;

/**
 * Tops the bare names at 2131296409, exactly one below viewIda0, so the bare and suffix-0 ranges
 * meet without a gap.
 */
public static final int viewIdZ = 2131296409  ;

public static final int viewIdZ0 = 2131296523  ;

public static final int viewIdZ1 = 2131296640  ;

public static final int viewIdZ2 = 2131296777  ;

public static final int viewIdZ3 = 2131296905  ;

public static final int viewIdZ4 = 2131296984  ;

public static final int viewIdZ5 = 2131297158  ;

/**
 * Declared near the end of the file but holds the smallest value here, 2131296270; viewIdb and
 * viewIdc follow at 2131296271 and 2131296272.
 */
public static final int viewIda = 2131296270  ;

public static final int viewIdb = 2131296271  ;

public static final int viewIdc = 2131296272  ;

/**
 * Thirty-five above viewIdc (2131296272 to 2131296307), the largest step between neighbours among
 * the bare names.
 */
public static final int viewIdd = 2131296307  ;

public static final int viewIde = 2131296309  ;

public static final int viewIdf = 2131296310  ;

public static final int viewIdg = 2131296333  ;

public static final int viewIdh = 2131296334  ;

public static final int viewIdi = 2131296335  ;

public static final int viewIdj = 2131296336  ;

public static final int viewIdk = 2131296337  ;

public static final int viewIdl = 2131296338  ;

public static final int viewIdm = 2131296340  ;

public static final int viewIdn = 2131296341  ;

public static final int viewIdo = 2131296342  ;

public static final int viewIdp = 2131296343  ;

public static final int viewIdq = 2131296346  ;

public static final int viewIdr = 2131296347  ;

public static final int viewIds = 2131296348  ;

public static final int viewIdt = 2131296351  ;

public static final int viewIdu = 2131296352  ;

public static final int viewIdv = 2131296353  ;

public static final int viewIdw = 2131296354  ;

public static final int viewIdx = 2131296361  ;

public static final int viewIdy = 2131296363  ;

/**
 * The last declaration, at 2131296364, is exactly one below viewIdA, where the bare uppercase
 * names begin.
 */
public static final int viewIdz = 2131296364  ;
}
